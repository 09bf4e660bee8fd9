/*
 * Lists the current user's artists in a sticky-header list. These are the Parse "Singer" records
 * with show equal to 1 whose voter matches the current user's object id, sorted by name without
 * regard to case. initValue starts the query, and the callback replaces both items and the
 * adapter, so onCreateView must already have created the list view. Tapping a row puts that
 * ArtistItem in the static SenderValue.artistItem and opens DetailActivity. refreshList later
 * removes that same object from items.
 */
package biz.zalveto.kpop.fragment.artistFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.adapter.ArtistMineAdapter;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.ArtistItem;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyActistFragment extends BaseFragment {

    /**
     * Holds the one instance that newInstance hands out, so the fragment and its items outlive a
     * single call site.
     */
    private static MyActistFragment myActistFragment;
    private StickyListHeadersListView stickyListHeadersListView;
    private List<ArtistItem> items;
    private ArtistMineAdapter adapter;
    private final String TAG = "MyActistFragmentt";


    public MyActistFragment() {
        // Required empty public constructor
    }

    /**
     * Every call after the first returns the same fragment rather than a new one.
     */
    public static MyActistFragment newInstance() {
        if (myActistFragment == null) {
            myActistFragment = new MyActistFragment();
        }
        return myActistFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_mine, container, false);

        initView(rootView);
        initEvent();
        return rootView;
    }

    private void initView(View rootView) {
        stickyListHeadersListView = (StickyListHeadersListView)rootView.findViewById(R.id.stickyListHeadersListView);

    }

    private void initEvent(){
        stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as an index into items, the same list the current
                // adapter was built on.
                SenderValue.artistItem = items.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chosen item and ARTIST_DETAIL travel to the new activity through static
                // SenderValue fields, not intent extras.
                SenderValue.FRAGMENT_ID = DetailActivity.ARTIST_DETAIL;
                startActivity(intent);
            }
        });
    }

//Remove the currently selected artist from the list
    public void refreshList() {
        // The stored item is the very object taken from items on click, so remove finds it even by
        // reference. If it is not in the list, nothing changes but the adapter is still notified.
        items.remove(SenderValue.artistItem);
        adapter.notifyDataSetChanged();
        Log.d(TAG,"refreshList");
    }

    public void initValue(){
        getDataFromParse();
    }
    private void getDataFromParse() {
        ArrayList<String> currentUsers = new ArrayList<String>();
        // getCurrentUser must return a logged-in user here, or getObjectId fails before the query
        // is built.
        currentUsers.add(ParseUser.getCurrentUser().getObjectId());

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Singer");
        query.whereEqualTo("show", 1);
        query.whereContainedIn("voter", currentUsers);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    // On error, the old items and adapter stay as they were.
                    Log.e(TAG,"Error getDataFromParse:"+e.getLocalizedMessage());
                    return;
                } else {
                    // The list is replaced only when the answer arrives, so the rows shown until
                    // then stay the ones items holds.
                    items = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject poster = objects.get(i);
                        ArtistItem item = new ArtistItem(poster);
                        items.add(item);
                    }
                    // A case-insensitive order puts "bts" before "EXO", while plain compareTo
                    // would put "EXO" first because uppercase letters sort lower.
                    Collections.sort(items, new Comparator<ArtistItem>() {
                        @Override
                        public int compare(ArtistItem lhs, ArtistItem rhs) {
                            return lhs.getSingleName().compareToIgnoreCase(rhs.getSingleName());
                        }
                    });
                    // A fresh adapter is bound on every response, and refreshList then notifies
                    // this adapter after changing the same items list.
                    adapter = new ArtistMineAdapter(getActivity(), items);
                    stickyListHeadersListView.setAdapter(adapter);

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
