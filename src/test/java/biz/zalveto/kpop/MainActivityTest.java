/*
 * Builds MainActivity through start and checks page switching, the side menu, back handling,
 * saving on close and the banner. start empties DataStore.kpopItems, runs setup and returns the
 * controller, so a test can also pause, stop and destroy the activity. Two tests use the Parse
 * Server. One signs a user in to reach a menu screen. The other seeds server and local rows, then
 * checks that closing the activity writes the local favorites and playlist videos into the server
 * rows.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.world.WorldTopFragment;
import biz.zalveto.kpop.object.ParseObjectId;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class MainActivityTest extends AppTestCase {

    static ActivityController<MainActivity> start() {
        DataStore.kpopItems = new ArrayList<>();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void fabShowsPageHeaderFollowsAndSwipeLightsFab() {
        // The header starts as K-pop. The search FAB moves the pager to page 1 and sets both the
        // title and the icon to Search.
        MainActivity a = start().get();
        TextView title = a.findViewById(R.id.tv_title_header);
        assertEquals("K-pop", title.getText().toString());
        a.findViewById(R.id.fab_search).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("Search", title.getText().toString());
        ImageView icon = a.findViewById(R.id.img_header);
        // getCreatedFromResId shows that the icon was loaded from ic_search_n.
        assertEquals(R.drawable.ic_search_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Setting page 3 directly, as a swipe would, must also set the header to Artist. The
        // artist FAB gets the pressed color and the search FAB does not.
        a.viewPager.setCurrentItem(3);
        assertEquals("Artist", title.getText().toString());
        int pressed = a.getResources().getColor(R.color.fab_pressed);
        assertEquals(pressed, ((FloatingActionButton) a.findViewById(R.id.fab_artist)).getColorNormal());
        assertNotEquals(pressed, ((FloatingActionButton) a.findViewById(R.id.fab_search)).getColorNormal());
    }

    @Test
    public void menuEntryOpensDetailOrAsksToSignIn() throws Exception {
        MainActivity a = start().get();
        a.findViewById(R.id.img_menu_right).performClick();
        assertTrue(a.menu.isMenuShowing());
        // The menu closes on an entry click. With no user, the login-required dialog shows, and
        // its positive button starts SignInUpActivity.
        a.findViewById(R.id.tvFavorite).performClick();
        assertFalse(a.menu.isMenuShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.login_required),
                ((TextView) dialog.findViewById(R.id.tvDescDialog)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignInUpActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Once a user is active, the World top entry opens DetailActivity with WorldTopFragment in
        // layoutDetail.
        ParseUser.become(newUser().getString("sessionToken"));
        a.findViewById(R.id.img_menu_right).performClick();
        a.findViewById(R.id.tvWorldTop).performClick();
        assertFalse(a.menu.isMenuShowing());
        DetailActivity detail = next(a, DetailActivity.class);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.layoutDetail) instanceof WorldTopFragment);
    }

    @Test
    public void backTwiceCloses() {
        MainActivity a = start().get();
        // The first back only shows the exit toast. After 2100 ms of idle time a single back still
        // does not close, so the window for a second press is under 2.1 s. Two presses in a row
        // then finish the activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeSavesFavoritesAndPlaylists() throws Exception {
        // The server holds a favorite with vid09 and an empty playlist p. Locally the user has
        // favorites vid01 and vid02 and playlist p with vid03, and ParseObjectId maps the local
        // rows to those server rows.
        JSONObject user = newUser();
        String uid = user.getString("objectId"), owner = pointer("_User", uid);
        String fav = rest("POST", "classes/Favorite", "{\"UserId\":" + owner + ",\"VideoKeys\":[\"vid09\"]}").getString("objectId");
        String pl = rest("POST", "classes/Playlists", "{\"UserId\":" + owner + ",\"PlaylistName\":\"p\"}").getString("objectId");
        ParseUser.become(user.getString("sessionToken"));
        DataSource ds = DataSource.getInstance();
        ds.createFavorite(Arrays.asList("vid01", "vid02"), uid);
        long local = ds.createPlaylistItem("p", uid).getPlaylistId();
        ds.createPlaylistVideo(local, Arrays.asList("vid03"));
        ParseObjectId.newInstance().setFavoriteObjectId(fav);
        ParseObjectId.newInstance().getPlaylistParse().put(pl, (int) local);

        // Threads alive before the close are noted, so only Timer threads started after this point
        // count in the wait.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        start().pause().stop().destroy();
        // no timer of the closed screen goes on
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer") && !running.contains(t)));
        // Closing must replace the server favorite's vid09 with the local vid01, vid02 and give
        // the playlist row VideoKeys vid03. String.valueOf turns a missing array into the text
        // null, so the check fails rather than throwing.
        waitFor(() -> rest("GET", "classes/Favorite/" + fav, null).optJSONArray("VideoKeys").toString().equals("[\"vid01\",\"vid02\"]")
                && "[\"vid03\"]".equals(String.valueOf(rest("GET", "classes/Playlists/" + pl, null).optJSONArray("VideoKeys"))));
    }

    @Test
    public void bannerHiddenAfterLoadFails() {
        // The banner's load is expected to fail in this environment, leaving layoutBannerApp GONE
        // right after setup.
        MainActivity a = start().get();
        View banner = a.findViewById(R.id.layoutBannerApp);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
