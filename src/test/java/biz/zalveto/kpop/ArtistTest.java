/*
 * Drives the Artist page and the artist detail screen end to end against the running Parse Server.
 * Each test first writes Singer rows through rest, empties DataStore.kpopItems and builds
 * MainActivity. tapArtist then opens the Artist page and taps an artist, and next takes the
 * DetailActivity that tap started. The first test checks which sections each artist lands in, and
 * that an artist with show 0 appears in none. The second signs a user in and checks two things.
 * Voting adds the artist to the A-to-Z My artists list and to the server's voter array, and
 * unvoting removes it from both. Names come from unique, so rows other tests left on the server
 * are not mistaken for these.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.adapter.ArtistAdapter;
import biz.zalveto.kpop.fragment.artistFragment.MyActistFragment;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.object.ArtistItem;
import biz.zalveto.kpop.object.YoutubeItem;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class ArtistTest extends AppTestCase {

    /**
     * Posts a Singer row with the master key and returns its objectId. singerId and keyYoutube are
     * fixed, so the rows differ only in name, gender, isGroup, voter and show.
     */
    private static String singer(String name, String gender, boolean group, JSONArray voter, int show) throws Exception {
        return rest("POST", "classes/Singer", new JSONObject().put("singerId", 99).put("singleName", name)
                .put("gender", gender).put("isGroup", group).put("keyYoutube", "PLartist1").put("voter", voter)
                .put("show", show).toString()).getString("objectId");
    }

    /**
     * Maps a section's items to their names, so assertions can use contains and the wait in
     * tapArtist can look for one name.
     */
    private static List<String> names(List<ArtistItem> items) {
        List<String> names = new ArrayList<>();
        for (ArtistItem item : items) names.add(item.getSingleName());
        return names;
    }

    /** Opens the Artist page, waits for the artist and taps it near its left edge in the recent row. */
    private static ArtistAdapter tapArtist(MainActivity main, String name) throws Exception {
        // The artist FAB switches the pager to the Artist page. The sections fill from the server
        // asynchronously, so the section at index 1 is polled until it holds the artist.
        main.findViewById(R.id.fab_artist).performClick();
        StickyListHeadersListView list = main.findViewById(R.id.stickyListHeadersListView);
        waitFor(() -> list.getAdapter() != null && names(((ArtistAdapter) list.getAdapter()).getItem(1)).contains(name));
        // Drawing a second of frames lets the list lay out and any running scroll settle, so the
        // grid's children exist and sit where tap will hit them.
        frames(main);
        // The wrapped list's child at index TYPE_RECENT is a WrapperView that holds the sticky
        // header and that row's RecyclerView; getItem returns the RecyclerView itself.
        RecyclerView grid = (RecyclerView) ((WrapperView) list.getWrappedList().getChildAt(ArtistItem.TYPE_RECENT)).getItem();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            // Only laid-out grid children are searched, so the artist must be visible in the row.
            // The tap lands 9 px in from the cell's top-left corner and sends a real down and up
            // through the window.
            if (((TextView) c.findViewById(R.id.tvArtistName)).getText().toString().equals(name)) {
                tap(c, 9, 9);
            }
        }
        return (ArtistAdapter) list.getAdapter();
    }

    /**
     * Reads the Singer row back with the master key and returns its voter array as JSON text, so a
     * caller can test whether a quoted user id is in it.
     */
    private static String voters(String id) throws Exception {
        return rest("GET", "classes/Singer/" + id, null).optJSONArray("voter").toString();
    }

    @Test
    public void sectionsHoldTheirArtistsAndTheDetailItsVideos() throws Exception {
        // hidden and top carry the same 500 fake voters, and hidden differs from them by show 0.
        // Hidden missing from every section while top sits in the top-ten section separates the
        // effect of show from the voter count.
        String girls = unique("Girls"), top = unique("Top"), hidden = unique("Hidden");
        JSONArray many = new JSONArray();
        for (int i = 0; i < 500; i++) many.put("fake" + i);
        singer(hidden, "female", true, many, 0);
        singer(girls, "female", true, new JSONArray(), 1);
        singer(top, "male", false, many, 1);
        DataStore.kpopItems = new ArrayList<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // top is male and not a group, so it is expected in both the top-ten and the
        // boy-individual sections. girls, a female group with no voters, is expected in the
        // girl-group section.
        ArtistAdapter sections = tapArtist(main, top);
        assertTrue(names(sections.getItem(ArtistItem.TYPE_TOP_TEN)).contains(top));
        assertTrue(names(sections.getItem(ArtistItem.TYPE_GIRL_GROUP)).contains(girls));
        assertTrue(names(sections.getItem(ArtistItem.TYPE_BOY_INDIVIDUAL)).contains(top));
        // The header at position 3 must read Girl groups, which ties section order to header
        // labels.
        assertEquals("Girl groups", ((TextView) sections.getHeaderView(3, null, null)).getText().toString());
        // Types 0 to 5 cover the six sections checked here; hidden must be in none of them.
        for (int type = 0; type < 6; type++) assertFalse(names(sections.getItem(type)).contains(hidden));

        // The tap in tapArtist started this DetailActivity; next waits for that intent and builds
        // the activity from it.
        DetailActivity detail = next(main, DetailActivity.class);
        assertEquals(top, ((TextView) detail.findViewById(R.id.tvArtistName)).getText().toString());
        ListView videos = detail.findViewById(R.id.listViewArtistVideo);
        // The video list fills asynchronously from the playlist key every Singer row here shares;
        // the first title and the count of 3 are then checked.
        waitFor(() -> videos.getAdapter() != null);
        assertEquals("Firefly Road - Nova Nine (Live Stage)", ((YoutubeItem) videos.getAdapter().getItem(0)).getTitle());
        assertEquals(3, videos.getAdapter().getCount());
        // no user: voting asks to sign in
        detail.findViewById(R.id.btnVote).performClick();
        assertEquals(detail.getString(R.string.login_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescDialog)).getText().toString());
    }

    @Test
    public void voteAddsToMyArtistsAtoZAndUnvoteRemoves() throws Exception {
        // signIn creates a server user and becomes it in the app, so the vote is cast as that
        // user. me wraps the id in quotes, so contains on the voters JSON text matches a whole
        // array element.
        String userId = signIn();
        String me = "\"" + userId + "\"";
        String zed = unique("Zed"), ace = unique("ace");
        // zed already counts this user as a voter, so after voting for ace, My artists must hold
        // two artists. Plain string order puts lowercase 'a' after 'Z', yet ace is expected first
        // under header A, so the list must compare names without case.
        singer(zed, "male", true, new JSONArray().put(userId), 1);
        String aceId = singer(ace, "female", false, new JSONArray(), 1);
        DataStore.kpopItems = new ArrayList<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapArtist(main, ace);
        Button vote = next(main, DetailActivity.class).findViewById(R.id.btnVote);
        assertEquals("Vote", vote.getText().toString());
        // The label flips to Unvote at once, before the server write; waitFor then polls the voter
        // array for that write.
        vote.performClick();
        assertEquals("Unvote", vote.getText().toString());
        waitFor(() -> voters(aceId).contains(me));

        // My artists opens in a second DetailActivity, started from MainActivity.
        main.findViewById(R.id.tvMyArtist).performClick();
        DetailActivity mine = next(main, DetailActivity.class);
        StickyListHeadersListView list = mine.findViewById(R.id.stickyListHeadersListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(ace, ((ArtistItem) list.getAdapter().getItem(0)).getSingleName());
        assertEquals(zed, ((ArtistItem) list.getAdapter().getItem(1)).getSingleName());
        StickyListHeadersAdapter letters = (StickyListHeadersAdapter) list.getAdapter();
        // getHeaderId returns a long, so the char is widened: 'A' compares as 65 and 'Z' as 90.
        assertEquals('A', letters.getHeaderId(0));
        assertEquals('Z', letters.getHeaderId(1));

        // a reload still running keeps the shown rows tappable
        Object shown = list.getAdapter();
        // initValue starts another load of the list. The item click right after must still open
        // the row shown before it, and the later wait confirms that the reload replaced the
        // adapter.
        MyActistFragment.newInstance().initValue();
        // performItemClick with a null view at position 0 goes straight to the wrapped ListView's
        // item click listener.
        list.getWrappedList().performItemClick(null, 0, 0);
        assertEquals(ace, ((TextView) next(mine, DetailActivity.class).findViewById(R.id.tvArtistName)).getText().toString());
        waitFor(() -> list.getAdapter() != shown);

        // Opened again from the reloaded list, ace shows Unvote because the vote is stored.
        // Unvoting drops ace from the list at once, leaving zed alone, and the server's voter
        // array loses the id afterwards.
        list.getWrappedList().performItemClick(null, 0, 0);
        vote = next(mine, DetailActivity.class).findViewById(R.id.btnVote);
        assertEquals("Unvote", vote.getText().toString());
        vote.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(zed, ((ArtistItem) list.getAdapter().getItem(0)).getSingleName());
        waitFor(() -> !voters(aceId).contains(me));
    }
}
