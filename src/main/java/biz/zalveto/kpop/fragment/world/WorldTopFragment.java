/*
 * Shows up to 20 Parse "Favorite" records with isWorld equal to 1, ranked by voterCount highest
 * first, after the same per-owner filtering as the paged world list. Each fetch replaces the whole
 * list, because the callback clears favoriteItems and lstUserId before filling them, so swipe
 * refresh simply runs the query again. A vote toggles the current user in the record's voter list,
 * saves it in the background and re-sorts the local list by vote count, so the ranking updates
 * without a new query. Tapping a row passes the item to DetailActivity through static SenderValue
 * fields.
 */
package biz.zalveto.kpop.fragment.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorldTopFragment extends BaseFragment {
    private final String TAG = "WorldFragmentt";
    private ListView listViewWorld;
    private WorldAdapter adapter;
    private List<FavoriteItem> favoriteItems;
    private SwipeRefreshLayout swipeRefresh;
    private List<String> lstUserId;
    /**
     * True from issuing a query until its callback runs.
     */
    private boolean isInQuery = false;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_world, container, false);
        initView(rootView);
        initEvent();
        initValue();
        showLoadingDialog();
        getWorldFavorite();
        return rootView;
    }

    private void initView(View rootView) {
        listViewWorld = (ListView)rootView.findViewById(R.id.listViewWorld);
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
    }

    private void initEvent() {
        listViewWorld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // position indexes favoriteItems, the list the adapter was built on, which the
                // vote sort may have reordered.
                SenderValue.object = favoriteItems.get(position);
                SenderValue.FRAGMENT_ID = DetailActivity.FAVORITE_DETAIL;
                startActivity(intent);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                getWorldFavorite();
            }
        });
    }

    private void initValue() {
        swipeRefresh.setColorSchemeResources(R.color.app_color, android.R.color.holo_orange_light, android.R.color.holo_orange_dark, R.color.app_color);
        favoriteItems = new ArrayList<>();
        lstUserId = new ArrayList<>();
        adapter = new WorldAdapter(getActivity(), R.layout.item_world, favoriteItems, getChildFragmentManager());
        adapter.setEditListner(onEditListener);
        listViewWorld.setAdapter(adapter);
    }

    private void getWorldFavorite () {
        // Top world favorites by vote count; one item per user.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
        query.whereEqualTo("isWorld", 1);
        // No paging: the same first 20 rows every time, filtered after the limit, so e.g. 20 rows
        // from 8 distinct qualifying owners show as 8 items.
        query.setSkip(0);
        query.setLimit(20);
        query.orderByDescending("voterCount");
        query.include("UserId");
        isInQuery = true;
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                isInQuery = false;
                // Cleared inside the callback rather than before the query, so the old ranking
                // stays on screen until results arrive; a failed query (null list) leaves the list
                // empty.
                favoriteItems.clear();
                lstUserId.clear();
                if (list != null) {
                    for (ParseObject obj : list) {
                        FavoriteItem item = new FavoriteItem(obj);
                        // Same keep rule as the paged list; since rows arrive by descending
                        // voterCount, each owner's most-voted qualifying favorite is the one kept.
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
            }
        });
    }

    /**
     * Toggles the current user's vote, writes voter and voterCount, saves in the background and
     * then reorders the local list; fetchIfNeeded blocks the calling thread.
     */
    private void voteFromCurrentUser (FavoriteItem item, final int position) {
        final ParseObject favObject = item.getFavoriteObj();
        try {
            favObject.fetchIfNeeded();
            item.setFavoriteObj(favObject);

            List<String> arr_voter = item.getVoters();

            // An existing vote is removed, otherwise one is added, e.g. 3 voters become 4.
            if (item.isMyFavorite()) {
                arr_voter.remove(ParseUser.getCurrentUser().getObjectId());
            } else {
                arr_voter.add(ParseUser.getCurrentUser().getObjectId());
            }

            favObject.put("voter", arr_voter);
            favObject.put("voterCount", arr_voter.size());
            favObject.saveInBackground();
            // The voters are set before sorting because the sort reorders favoriteItems and
            // position would no longer point at this item afterwards.
            favoriteItems.get(position).setVoters(arr_voter);
            Collections.sort(favoriteItems, new Comparator<FavoriteItem>() {
                @Override
                public int compare (FavoriteItem lhs, FavoriteItem rhs) {
                    // Descending by count: counts 7 and 3 give 3 - 7 = -4, so the 7 comes first;
                    // Collections.sort is stable, so equal counts keep their current order.
                    return rhs.getVoterCount() - lhs.getVoterCount();
                }
            });
            adapter.notifyDataSetChanged();
            adapter.setFavorite(item);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private EditListener onEditListener = new EditListener() {
        @Override
        public void onEdit (Object object, int position) {
            FavoriteItem item = (FavoriteItem)object;
            voteFromCurrentUser(item, position);
        }
    };
}
