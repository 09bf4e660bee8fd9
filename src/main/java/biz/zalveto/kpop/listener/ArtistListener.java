/*
 * Callback interface that hands a clicked ArtistItem to whatever implements it.
 */
package biz.zalveto.kpop.listener;

import biz.zalveto.kpop.object.ArtistItem;

public interface ArtistListener {
	public void onArtistClick(ArtistItem item);
}
