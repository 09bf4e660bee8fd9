/*
 * Builds the Hot page by inflating one entry into layoutKpop for each item of DataStore.kpopItems,
 * showing the item's name and image. Tapping an entry, or the first item at start, passes that
 * item's playlist URL to BaseFragment.loadVideos, which fills gdvHot. DataStore.kpopItems is read
 * only once, when the view is created, so items added to it later do not appear until the view is
 * rebuilt.
 */
package biz.zalveto.kpop.fragment.hotfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.KpopItem;
import biz.zalveto.kpop.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The Hot page: the Kpop items that the splash loaded; one picked shows its playlist's videos.
 */
public class HotFragment extends BaseFragment {

    private LinearLayout layoutKpop, layoutLoading;
    private GridView gdvHot;

    public static HotFragment newInstance() {
        return new HotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        initView(rootView);
        initValue(inflater);
        return rootView;
    }

    private void initView(View rootView) {
        layoutKpop = (LinearLayout) rootView.findViewById(R.id.layoutKpop);
        layoutLoading = (LinearLayout) rootView.findViewById(R.id.layoutLoading);
        gdvHot = (GridView) rootView.findViewById(R.id.gdvHot);
    }

    /**
     * One entry a Kpop item; the first one's videos load at start.
     */
    private void initValue(LayoutInflater inflater) {
        for (final KpopItem kpopItem : DataStore.kpopItems) {
            // Passing layoutKpop gives the entry the right layout params, and false leaves it
            // detached, so the addView below attaches it exactly once.
            View item = inflater.inflate(R.layout.item_kpop, layoutKpop, false);
            ((TextView) item.findViewById(R.id.tvKpopName)).setText(kpopItem.getKpopName());
            ImageLoader.getInstance().displayImage(kpopItem.getImageUrl(), (ImageView) item.findViewById(R.id.imgKpop));
            // Each listener captures its own final kpopItem, so every entry loads its own playlist
            // key.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPlaylist(kpopItem.getKeyYoutube());
                }
            });
            layoutKpop.addView(item);
        }
        // Without this check, an empty item list would make get(0) throw
        // IndexOutOfBoundsException.
        if (!DataStore.kpopItems.isEmpty()) {
            loadPlaylist(DataStore.kpopItems.get(0).getKeyYoutube());
        }
    }

    private void loadPlaylist(String keyYoutube) {
        // Each call hands the same grid and loading layout to loadVideos, so picking another item
        // reloads gdvHot in place.
        loadVideos(DataStore.TYPE_LIST, Utils.getPlaylistUrl(keyYoutube), layoutLoading, gdvHot, R.layout.item_youtube);
    }
}
