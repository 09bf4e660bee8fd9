/*
 * Shows the videos of one favorite entry in a grid. onCreateView finds the views, attaches the
 * click and refresh listeners and creates the empty list. getFavorite then reads the FavoriteItem
 * left in SenderValue.object and hands its video keys to retriveData. retriveData fetches the
 * video info through AsynTask, and its onRead callback appends the results to youTubeItems (or
 * replaces them after a refresh) and builds a fresh adapter over that list. Tapping a cell opens
 * PlayerActivity with the chosen video when the device is online.
 */
package biz.zalveto.kpop.fragment.favoriteFragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.FavoriteItem;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.SenderValue;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FavoriteDetailFragment extends BaseFragment {
    private final String TAG = "FavoriteDetailFragment";
    private GridView gdvFavDetail;
    /**
     * Backs the grid. The click handler indexes it by grid position, so it must stay the same list
     * the current adapter was built from.
     */
    private List<YoutubeItem> youTubeItems;
    private YouTubeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set when a refresh starts. The next onRead clears it, stops the spinner and starts a new
     * list instead of appending.
     */
    private boolean isRefresh = false;
    private ParseObject favoriteObj;

    public FavoriteDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run first because initEvent and initValue use the views it finds. The
        // list must also exist before getFavorite's results arrive.
        View rootView = inflater.inflate(R.layout.fragment_favorite_detail, container, false);
        initView(rootView);
        initEvent();
        initValue();
        getFavorite();
        return rootView;
    }

    private void initEvent() {
        gdvFavDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only goes on when Utils.internetNotConnect reports a connection. The player gets
                // one string of video ID, title and DataStore.FROM_SIMPLE joined by semicolons,
                // under the key "player data".
                if (!Utils.internetNotConnect(getActivity(), MainActivity.isInternetConnect)) {
                    YoutubeItem youtubeItem = youTubeItems.get(position);
                    String input = youtubeItem.getVideoId() + ";" +
                            youtubeItem.getTitle() + ";" +
                            DataStore.FROM_SIMPLE;
                    Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", input);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current user's favorite IDs from DataSource in replace mode.
                // ParseUser.getCurrentUser() must be non-null here.
                retriveData(null, DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
                isRefresh = true;
            }
        });
    }

    private void initView(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        gdvFavDetail = (GridView) rootView.findViewById(R.id.gdvFavDetail);
    }

    private void initValue() {
        youTubeItems = new ArrayList<YoutubeItem>();
        swipeRefresh.setColorSchemeResources(R.color.app_color, android.R.color.holo_orange_light, android.R.color.holo_orange_dark, R.color.app_color);
        // The pull gesture is disabled, so the refresh listener above does not fire from a swipe
        // on this screen.
        swipeRefresh.setEnabled(false);
    }

    /**
     * Loads the info of the given videos and shows it in the grid view.
     */
    private void retriveData(LinearLayout view, List<String> videoIdList) {
        showLoadingDialog();
        // Utils.getSingleInfoUrl turns all the video IDs into one info request URL. The loading
        // dialog shown just above is hidden again in onRead.
        AsynTask task = new AsynTask(getActivity(), DataStore.TYPE_INFO, Utils.getSingleInfoUrl(videoIdList), view, new AsynTaskListener() {
            @Override
            public void onRead(Object object) {
                hideLoadingDialog();
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                    isRefresh = false;
                    youTubeItems = new ArrayList<YoutubeItem>();
                }
                // Example: a first load of 4 videos gives 4 items. A refresh returning 5 gives 5,
                // not 9, because the list was replaced just above.
                youTubeItems.addAll((List<YoutubeItem>) object);
                Log.d("MEASNA", "youTubeItemsNew:" + youTubeItems.size());
                // A new adapter is built for each result, so the grid always reflects the current
                // list.
                setAdapter(youTubeItems);
            }
        });
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setAdapter(List<YoutubeItem> lstTrending) {
        adapter = new YouTubeAdapter(getActivity(), R.layout.item_youtube, lstTrending, DataSource.getInstance(), YouTubeAdapter.TYPE_FAVORITE);
        adapter.setFM(getChildFragmentManager());
        gdvFavDetail.setAdapter(adapter);
    }

    private void getFavorite() {
        // Relies on the opener having stored a FavoriteItem in SenderValue.object before this
        // fragment's view is created. The cast fails on any other type.
        FavoriteItem favoriteItem = (FavoriteItem) SenderValue.object;
        //Set GridView
        retriveData(null, favoriteItem.getVideoKeys());
        favoriteObj = favoriteItem.getFavoriteObj();
        ParseFile imageCover = favoriteObj.getParseFile("coverImage");
        if (imageCover != null) {
            imageCover.getUrl();
        }
    }
}
