/*
 * Fetches up to 1000 singers marked show = 1 from Parse, newest first, and splits them into
 * sections for a sticky-header list. Tapping an artist opens the artist detail screen. newInstance
 * hands out one shared instance per process. initValue does nothing until the view exists, and it
 * reloads whenever it is called again. The sections are built only while the fragment still has an
 * activity.
 */
package biz.zalveto.kpop.fragment.artistFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.adapter.ArtistAdapter;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.listener.ArtistListener;
import biz.zalveto.kpop.object.ArtistItem;
import biz.zalveto.kpop.utils.SenderValue;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The Artist page: the shown singers in sections, one per ArtistItem.TYPE_*.
 */
public class ActistFragment extends BaseFragment {

    /**
     * Number of rows in the top-votes section and in the recent section.
     */
    private static final int SECTION_SIZE = 10;
    /**
     * The static single instance that newInstance returns.
     */
    private static ActistFragment actistFragment;
    private final String TAG = "ActistFragmentt";
    private StickyListHeadersListView stickyListHeadersListView;

    public static ActistFragment newInstance() {
        if (actistFragment == null) {
            actistFragment = new ActistFragment();
        }
        return actistFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist, container, false);
        stickyListHeadersListView = (StickyListHeadersListView) rootView.findViewById(R.id.stickyListHeadersListView);
        initValue();
        return rootView;
    }

    public void initValue() {
        // Without a view there is nowhere to show the result, so no query is sent.
        if (stickyListHeadersListView == null) {
            return;
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery(DataStore.PARSE_SINGER);
        query.whereEqualTo("show", 1);
        query.orderByDescending("createdAt");
        // Parse returns 100 rows unless told otherwise. This raises the cap to 1000, and singers
        // beyond that are not fetched.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On failure the list keeps whatever it already shows, and the error is only
                // logged.
                if (e != null) {
                    Log.e(TAG, "Error initValue:" + e.getLocalizedMessage());
                    return;
                }
                List<ArtistItem> artists = new ArrayList<>();
                for (ParseObject row : objects) {
                    artists.add(new ArtistItem(row));
                }
                setAdapter(artists);
            }
        });
    }

    /**
     * Splits the artists, newest first, into the sections.
     */
    private void setAdapter(List<ArtistItem> artists) {
        if (getActivity() == null) {
            return;
        }
        // Both maps are keyed by ArtistItem.TYPE_* values.
        HashMap<Integer, List<ArtistItem>> sections = new HashMap<>();
        HashMap<Integer, String> titles = new HashMap<>();
        String[] names = getResources().getStringArray(R.array.artist_sections);
        // Every type from TYPE_TOP_TEN to TYPE_GIRL_INDIVIDUAL gets an empty list, and its title
        // comes from artist_sections at the index equal to the type value.
        for (int type = ArtistItem.TYPE_TOP_TEN; type <= ArtistItem.TYPE_GIRL_INDIVIDUAL; type++) {
            sections.put(type, new ArrayList<ArtistItem>());
            titles.put(type, names[type]);
        }
        // A copy, so sorting by votes leaves artists in newest-first order for the recent section.
        List<ArtistItem> byVotes = new ArrayList<>(artists);
        Collections.sort(byVotes, new Comparator<ArtistItem>() {
            @Override
            public int compare(ArtistItem lhs, ArtistItem rhs) {
                // Sorts by votes, highest first. Example: lhs with 5 votes and rhs with 9 gives 9
                // - 5 = 4, which is positive, so the artist with 9 comes first.
                return rhs.getVotesCount() - lhs.getVotesCount();
            }
        });
        // min keeps subList in range. With 4 artists it takes subList(0, 4), which is all of them.
        sections.get(ArtistItem.TYPE_TOP_TEN).addAll(byVotes.subList(0, Math.min(SECTION_SIZE, byVotes.size())));
        sections.get(ArtistItem.TYPE_RECENT).addAll(artists.subList(0, Math.min(SECTION_SIZE, artists.size())));
        // Every artist also lands in exactly one of the four group and gender sections, so one
        // artist can appear in top, recent and one of these.
        for (ArtistItem artist : artists) {
            // Anything other than "male" in any case, including a null gender, falls to the girl
            // sections.
            boolean isBoy = "male".equalsIgnoreCase(artist.getGender());
            int type;
            if (artist.isGroup()) {
                type = isBoy ? ArtistItem.TYPE_BOY_GROUP : ArtistItem.TYPE_GIRL_GROUP;
            } else {
                type = isBoy ? ArtistItem.TYPE_BOY_INDIVIDUAL : ArtistItem.TYPE_GIRL_INDIVIDUAL;
            }
            sections.get(type).add(artist);
        }
        ArtistAdapter adapter = new ArtistAdapter(getActivity(), R.layout.item_artist_section, sections, titles);
        adapter.setListener(new ArtistListener() {
            @Override
            public void onArtistClick(ArtistItem item) {
                // The item travels through a static field, not the Intent, so it must be set
                // before startActivity.
                SenderValue.artistItem = item;
                SenderValue.FRAGMENT_ID = DetailActivity.ARTIST_DETAIL;
                startActivity(new Intent(getActivity(), DetailActivity.class));
            }
        });
        stickyListHeadersListView.setAdapter(adapter);
    }
}
