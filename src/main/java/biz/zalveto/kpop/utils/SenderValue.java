package biz.zalveto.kpop.utils;

import biz.zalveto.kpop.object.ArtistItem;
import biz.zalveto.kpop.object.PlaylistItem;

/**
 * Values handed from one screen to the next one it opens.
 */
public class SenderValue {

	/**
	 * Which fragment DetailActivity shows.
	 */
	public static int FRAGMENT_ID;
	public static Object object;
	public static PlaylistItem playlistItem;
	public static ArtistItem artistItem;
}
