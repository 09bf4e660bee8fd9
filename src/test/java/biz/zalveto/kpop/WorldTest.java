/*
 * Runs the World feed of shared Favorite rows, which are created over REST for fresh users.
 * worldFiltersAndPages shows which rows are listed: rows with isWorld 0, a null cover or no video
 * keys are left out, and only a user's newest row appears. It also checks that scrolling to the
 * end loads older rows and that a refresh returns to the first page. The other tests check that
 * the Top page orders rows by voterCount, and that the star needs a user and toggles that user in
 * the voter list. They also check that the comments button opens FbCommentsActivity for the row,
 * and that tapping a row opens DetailActivity, whose grid starts the player.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.FbCommentsActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.object.FavoriteItem;
import biz.zalveto.kpop.utils.SenderValue;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class WorldTest extends AppTestCase {

    /**
     * Set by world(); later steps use it for colours and for following started activities.
     */
    MainActivity main;
    /**
     * Fetched once from the first Kpop row and reused across tests.
     */
    static String cover;

    /** A shared Favorite row of this user with a cover and two videos; extra fields override. */
    static String row(String userId, String extra) throws Exception {
        // The cover value is inserted without quotes, so it goes into the new row as the JSON text
        // the Kpop row holds.
        if (cover == null) cover = rest("GET", "classes/Kpop?limit=1", null).getJSONArray("results").getJSONObject(0).getString("ImageCover");
        return rest("POST", "classes/Favorite", "{\"UserId\":" + pointer("_User", userId) + ",\"isWorld\":1,\"coverImage\":"
                + cover + ",\"VideoKeys\":[\"vid01\",\"vid05\"],\"voter\":[],\"voterCount\":0" + extra + "}").getString("objectId");
    }

    static String user() throws Exception {
        return signUp(unique("w") + "@k.pop", "secret1").getString("objectId");
    }

    static int pos(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FavoriteItem) list.getAdapter().getItem(i)).getFavoriteObj().getObjectId().equals(id)) return i;
        }
        return -1;
    }

    /** The World page of the main screen, once its first page is shown. */
    ListView world() throws Exception {
        // Only the first page needs to load before this returns.
        main = MainActivityTest.start().get();
        main.findViewById(R.id.fab_world).performClick();
        ListView list = main.findViewById(R.id.listViewWorld);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** A button of the shown row at this position: 2 the star, 4 the comments. */
    static View button(ListView list, int pos, int index) {
        // Selecting the position and idling the main looper lays out the row. Its index among
        // children is then counted from the first visible position, and its second child holds the
        // buttons.
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) ((ViewGroup) list.getChildAt(pos - list.getFirstVisiblePosition())).getChildAt(1)).getChildAt(index);
    }

    @Test
    public void worldFiltersAndPages() throws Exception {
        // Each bad row fails a different filter. The user twice has an older and a newer row, and
        // only the newer should ever show.
        String oldest = row(user(), ""), bad = user(), twice = user();
        row(bad, ",\"isWorld\":0");
        row(bad, ",\"coverImage\":null");
        row(bad, ",\"VideoKeys\":[]");
        String older = row(twice, "");
        // Nineteen more qualifying rows push oldest past the first page, so it only appears after
        // paging.
        for (int i = 0; i < 19; i++) row(user(), "");
        String newest = row(twice, "");

        ListView list = world();
        assertTrue(pos(list, newest) >= 0);
        assertEquals(-1, pos(list, oldest));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll listener is called directly with the idle state once the last row is
        // selected; that is what loads the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> pos(list, oldest) >= 0);
        assertEquals(-1, pos(list, older));
        for (int i = 0; i < list.getCount(); i++) {
            assertNotEquals(bad, ((FavoriteItem) list.getItemAtPosition(i)).getUserOwner().getObjectId());
        }

        // The refresh listener is private, so it is read by reflection and called as a pull-down
        // would. The list then holds the first page again: newest is present and oldest is gone.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor(() -> pos(list, newest) >= 0 && pos(list, oldest) == -1);
    }

    @Test
    public void topOrdersByVotes() throws Exception {
        // The vote counts grow with the clock, so these two rows rank above rows left with lower
        // counts by earlier runs.
        long votes = System.currentTimeMillis() / 1000;
        String less = row(user(), ",\"voterCount\":" + votes), more = row(user(), ",\"voterCount\":" + (votes + 1));
        // DetailActivity picks its page from this static field, so it must be set before the
        // activity is built.
        SenderValue.FRAGMENT_ID = DetailActivity.WORLD_TOP;
        DetailActivity top = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ListView list = top.findViewById(R.id.listViewWorld);
        waitFor(() -> list.getCount() > 0);
        assertTrue(pos(list, more) >= 0);
        assertTrue(pos(list, more) < pos(list, less));
    }

    @Test
    public void voteChangesVoterCountAndBack() throws Exception {
        String id = row(user(), "");
        ListView list = world();
        // No user is signed in yet, so the star only shows a dialog.
        button(list, pos(list, id), 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        JSONObject voter = newUser();
        ParseUser.become(voter.getString("sessionToken"));
        button(list, pos(list, id), 2).performClick();
        // Voting as the new user stores their objectId in voter and raises voterCount to 1.
        waitFor(() -> rest("GET", "classes/Favorite/" + id, null).getInt("voterCount") == 1);
        assertEquals(voter.getString("objectId"), rest("GET", "classes/Favorite/" + id, null).getJSONArray("voter").get(0));
        // The button is looked up again, since the list may have rebound the row after the vote.
        FloatingActionButton star = (FloatingActionButton) button(list, pos(list, id), 2);
        assertEquals(main.getResources().getColor(R.color.fab_color), star.getColorNormal());

        // Clicking again removes the vote: the count returns to 0 and the star turns white.
        star.performClick();
        waitFor(() -> rest("GET", "classes/Favorite/" + id, null).getInt("voterCount") == 0);
        star = (FloatingActionButton) button(list, pos(list, id), 2);
        assertEquals(main.getResources().getColor(R.color.white), star.getColorNormal());
    }

    @Test
    public void commentsGetRowUrl() throws Exception {
        JSONObject owner = newUser();
        String id = row(owner.getString("objectId"), "");
        ListView list = world();
        // The commenter is a different user from the owner. The comments screen still names the
        // owner and loads an encoded link that ends with the row's objectId.
        ParseUser.become(newUser().getString("sessionToken"));
        button(list, pos(list, id), 4).performClick();
        FbCommentsActivity comments = next(main, FbCommentsActivity.class);
        assertEquals(owner.getString("username"), ((TextView) comments.findViewById(R.id.tvFrom)).getText().toString());
        assertTrue(shadowOf((WebView) comments.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith(Uri.encode("http://www.videoapp.example/" + id)));
    }

    @Test
    public void detailShowsVideoTitlesAndPlays() throws Exception {
        String id = row(user(), "");
        ListView list = world();
        sendConnectivity();
        int at = pos(list, id);
        list.setSelection(at);
        frames(main);
        View item = list.getChildAt(at - list.getFirstVisiblePosition());
        // A touch at the row's centre is used, not performItemClick, so the real click path opens
        // DetailActivity.
        tap(item, item.getWidth() / 2, item.getHeight() / 2);
        DetailActivity detail = next(main, DetailActivity.class);
        GridView grid = detail.findViewById(R.id.gdvFavDetail);
        waitFor(() -> grid.getCount() == 2);
        assertEquals("Blue Hour - Han Jiwoo (Official MV)",
                ((TextView) grid.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        // Player data joins the video id, its title and "simple" with semicolons.
        assertEquals("vid01;Starlight Runway - Nova Nine (Official MV);simple", play.getStringExtra("player data"));
    }
}
