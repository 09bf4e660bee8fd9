package biz.zalveto.kpop.fragment.hotfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.KpopItem;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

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
        initEvent();
        initValue(inflater);
        return rootView;
    }

    private void initView(View rootView) {
        layoutKpop = (LinearLayout) rootView.findViewById(R.id.layoutKpop);
        layoutLoading = (LinearLayout) rootView.findViewById(R.id.layoutLoading);
        gdvHot = (GridView) rootView.findViewById(R.id.gdvHot);
    }

    private void initEvent() {
        gdvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YoutubeItem item = DataStore.YoutubeHotItem.get(position);
                String input = item.getVideoId() + ";" + item.getTitle() + ";" + DataStore.FROM_SIMPLE;
                Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", input);
            }
        });
    }

    /**
     * One entry a Kpop item; the first one's videos load at start.
     */
    private void initValue(LayoutInflater inflater) {
        for (final KpopItem kpopItem : DataStore.kpopItems) {
            View item = inflater.inflate(R.layout.item_kpop, layoutKpop, false);
            ((TextView) item.findViewById(R.id.tvKpopName)).setText(kpopItem.getKpopName());
            ImageLoader.getInstance().displayImage(kpopItem.getImageUrl(), (ImageView) item.findViewById(R.id.imgKpop));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPlaylist(kpopItem.getKeyYoutube());
                }
            });
            layoutKpop.addView(item);
        }
        if (!DataStore.kpopItems.isEmpty()) {
            loadPlaylist(DataStore.kpopItems.get(0).getKeyYoutube());
        }
    }

    private void loadPlaylist(String keyYoutube) {
        AsynTask task = new AsynTask(getActivity(), DataStore.TYPE_LIST, Utils.getPlaylistUrl(keyYoutube), layoutLoading,
                new AsynTaskListener() {
                    @Override
                    public void onRead(Object object) {
                        if (getActivity() == null) {
                            return;
                        }
                        DataStore.YoutubeHotItem = new ArrayList<>((List<YoutubeItem>) object);
                        YouTubeAdapter adapter = new YouTubeAdapter(getActivity(), R.layout.item_youtube,
                                DataStore.YoutubeHotItem, DataSource.getInstance(), YouTubeAdapter.TYPE_SIMPLE);
                        adapter.setFM(getChildFragmentManager());
                        gdvHot.setAdapter(adapter);
                    }
                });
        task.execute();
    }
}
