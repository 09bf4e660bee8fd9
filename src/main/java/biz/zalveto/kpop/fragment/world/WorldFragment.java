/*
 * Shows a paged feed of Parse "Favorite" records with isWorld equal to 1, newest update first, in
 * pages of 20. Filtered items go into favoriteItems, which backs the adapter, while lstUserId
 * holds the owner ids kept so far so that an owner shows at most once across all loaded pages.
 * Loads start from onCreateView, swipe refresh, the public refresh method and scrolling to the
 * end. The isLoadMore and isRefresh flags stop scroll paging and votes while a load is pending,
 * and the query callback clears both. Tapping a row hands the item to DetailActivity through
 * static SenderValue fields, and the adapter's edit callback toggles the current user's vote.
 */
package biz.zalveto.kpop.fragment.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.adapter.WorldAdapter;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.listener.EditListener;
import biz.zalveto.kpop.object.FavoriteItem;
import biz.zalveto.kpop.utils.SenderValue;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class WorldFragment extends BaseFragment {
    private final String TAG = "WorldFragmentt";
    /**
     * Held in a static field, so newInstance returns the same fragment object on every call after
     * the first.
     */
    private static WorldFragment worldFragment;
    private ListView listViewWorld;
    private WorldAdapter adapter;
    private List<FavoriteItem> favoriteItems;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    /**
     * Set by the scroll listener before a next-page fetch and cleared in the query callback.
     */
    private boolean isLoadMore = false;
    /**
     * Set by the swipe handler and cleared in the query callback; while it or isLoadMore is true,
     * scrolling starts no page and votes are ignored.
     */
    private boolean isRefresh = false;
    // Rows fetched so far: the next page starts after them, kept or not.
    private int fetched = 0;
    /**
     * Cleared together with favoriteItems and fetched, so a reload starts again at skip 0 and lets
     * every owner appear again.
     */
    private List<String> lstUserId;

    public static WorldFragment newInstance() {
        if (worldFragment == null) {
            worldFragment = new WorldFragment();
        }
        return worldFragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_world, container, false);
        // The views must be bound before initEvent and initValue use them, and initValue must
        // create the lists before the first fetch's callback writes into them.
        initView(rootView);
        initEvent();
        initValue();
        showLoadingDialog();
        getWorldFavorite();
        return rootView;
    }

    private void initView(View rootView) {
        listViewWorld = (ListView)rootView.findViewById(R.id.listViewWorld);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
    }

    private void initEvent() {
        listViewWorld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // position indexes favoriteItems directly, the same list the adapter was built on.
                SenderValue.object = favoriteItems.get(position);
                SenderValue.FRAGMENT_ID = DetailActivity.FAVORITE_DETAIL;
                startActivity(intent);
            }
        });
        listViewWorld.setOnScrollListener(onScrollChangeListener);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // favoriteItems is null only before initValue has run; clearing all three resets
                // paging so the fetch below requests the first page.
                if (favoriteItems != null) {
                    favoriteItems.clear();
                    lstUserId.clear();
                    fetched = 0;
                }
                getWorldFavorite();
                // Blocks load-more and votes until the callback clears it.
                isRefresh = true;
            }
        });
    }

    private void initValue() {
        swipeRefresh.setColorSchemeResources(R.color.app_color, android.R.color.holo_orange_light, android.R.color.holo_orange_dark, R.color.app_color);
        favoriteItems = new ArrayList<>();
        lstUserId = new ArrayList<>();
        fetched = 0;
        adapter = new WorldAdapter(getActivity(), R.layout.item_world, favoriteItems, getChildFragmentManager());
        adapter.setEditListner(onEditListener);
        listViewWorld.setAdapter(adapter);
    }

    /**
     * Reloads from the first page like the swipe handler, but without setting isRefresh, so scroll
     * paging and votes are not blocked while it runs.
     */
    public void refresh() {
        if (favoriteItems != null) {
            //refresh data
            favoriteItems.clear();
            lstUserId.clear();
            fetched = 0;
            getWorldFavorite();
        }
    }

    private void getWorldFavorite () {
        // Next page of world favorites, newest first; one item per user.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
        query.whereEqualTo("isWorld", 1);
        query.orderByDescending("updatedAt");
        query.addDescendingOrder("updatedAt");
        // fetched counts every returned row, kept or rejected, so if a first page of 20 rows keeps
        // only 12, the next request uses skip 20, not 12.
        query.setSkip(fetched);
        query.setLimit(20);
        query.include("UserId");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                // list is null when the query fails; nothing is added then, but the UI state below
                // is still reset so the spinner and progress bar do not stay shown.
                if (list != null) {
                    fetched += list.size();
                    for (ParseObject obj : list) {
                        FavoriteItem item = new FavoriteItem(obj);
                        // Kept only with a non-empty cover URL, an owner not yet in lstUserId and
                        // at least one video key; since rows come newest first, an owner's most
                        // recently updated qualifying favorite wins.
                        if (!item.getConverImageUrl().equalsIgnoreCase("") && !lstUserId.contains(item.getUserOwner().getObjectId()) && item.getVideoKeys().size() != 0) {
                            favoriteItems.add(item);
                            lstUserId.add(item.getUserOwner().getObjectId());
                            Log.d(TAG, "userId:" + item.getUserOwner().getObjectId());
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    hideLoadingDialog();
                }
                swipeRefresh.setRefreshing(false);
                isRefresh = false;
                progressBar.setVisibility(View.GONE);
                // Clearing the flags here lets the next scroll to the end request another page.
                isLoadMore = false;
                Log.d(TAG, "userIdSize:" + lstUserId.size());
            }
        });
    }

    /**
     * Toggles the current user's id in the record's voter list, stores the list size as voterCount
     * and saves in the background. It does nothing while a load is pending, when favoriteItems may
     * be cleared or growing and position could point at another item. fetchIfNeeded is a blocking
     * Parse call on the calling thread.
     */
    private void voteFromCurrentUser (FavoriteItem item, final int position) {

        if (!isRefresh && !isLoadMore) {
            final ParseObject favObject = item.getFavoriteObj();
            try {
                favObject.fetchIfNeeded();
                item.setFavoriteObj(favObject);

                List<String> arr_voter = item.getVoters();

                // A user who already votes is removed, anyone else is added; voterCount follows
                // the list, e.g. 5 voters plus the current user gives 6.
                if (item.isMyFavorite()) {
                    arr_voter.remove(ParseUser.getCurrentUser().getObjectId());
                } else {
                    arr_voter.add(ParseUser.getCurrentUser().getObjectId());
                }

                favObject.put("voter", arr_voter);
                favObject.put("voterCount", arr_voter.size());
                favObject.saveInBackground();

                favoriteItems.get(position).setVoters(arr_voter);
                adapter.notifyDataSetChanged();
                adapter.setFavorite(item);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }

    private EditListener onEditListener = new EditListener() {
        @Override
        public void onEdit (Object object, int position) {
            FavoriteItem item = (FavoriteItem)object;
            voteFromCurrentUser(item, position);
        }
    };

    private AbsListView.OnScrollListener onScrollChangeListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged (AbsListView view, int scrollState) {
            // With threshold 1 the next page loads once the last row is visible, e.g. position 19
            // of a 20-row list, and only when scrolling has stopped.
            int threshold = 1;
            int count = listViewWorld.getCount();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isLoadMore && !isRefresh) {
                    if (listViewWorld.getLastVisiblePosition() >= count - threshold) {
                        isLoadMore = true;
                        progressBar.setVisibility(View.VISIBLE);
                        getWorldFavorite();
                    }
                }
            }
        }

        @Override
        public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
}
