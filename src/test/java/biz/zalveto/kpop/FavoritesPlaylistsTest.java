/*
 * Tests the favorites grid, the favorite cover upload and the playlist screens of DetailActivity
 * against the running Parse Server and the local DataSource. Each test signs a user in and seeds
 * favorites or playlists, locally through ds or on the server through rest. It then sets
 * SenderValue.FRAGMENT_ID so that detail builds DetailActivity on the wanted screen, and drives it
 * with clicks and waits. Row, id and sheet lookups come from VideosTest. form, pick and button
 * here reach the dialog forms, the gallery result and a row's text buttons, and server state is
 * checked by reading rows back with the master key.
 */
package biz.zalveto.kpop;

import static biz.zalveto.kpop.VideosTest.ids;
import static biz.zalveto.kpop.VideosTest.row;
import static biz.zalveto.kpop.VideosTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.dialog.EditDialog;
import biz.zalveto.kpop.object.ParseObjectId;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.utils.SenderValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class FavoritesPlaylistsTest extends AppTestCase {

    /**
     * Taken when JUnit builds the test object for each test, which is after the previous test's
     * resetStatics has cleared DataSource's static fields of its own type.
     */
    private final DataSource ds = DataSource.getInstance();

    /**
     * The screen is chosen through the static SenderValue.FRAGMENT_ID, set first because the
     * activity is built right after with no extras.
     */
    private static DetailActivity detail(int id) {
        SenderValue.FRAGMENT_ID = id;
        return Robolectric.buildActivity(DetailActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The form of the DataControlPLDialog the screen's fragment shows. */
    private static View form(DetailActivity detail) throws Exception {
        // The screen fragment is the first in the activity's manager, and the dialog sits in its
        // child manager under tag dialog. The form is the view of the first fragment inside that
        // dialog.
        Fragment screen = detail.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("dialog") != null);
        return screen.getChildFragmentManager().findFragmentByTag("dialog").getChildFragmentManager().getFragments().get(0).getView();
    }

    /** Taps the cover and picks a PNG of this size in the gallery. */
    private static void pick(Activity activity, int width, int height) throws Exception {
        // ImageIO writes a real PNG of the given size, all black, so the app reads the true width
        // and height from the file. The temp file is deleted when the JVM exits.
        File png = File.createTempFile("cover", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        activity.findViewById(R.id.layout_cover).performClick();
        // The cover click must start an ACTION_PICK for result; receiveResult hands the file's Uri
        // back as a gallery would.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** A row's button found by its label: the adapter gives its buttons the row's position as id. */
    private static View button(View row, int label) {
        // Buttons are found by their label text, since their ids repeat the row position; get(0)
        // throws if no view carries the label.
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, row.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * The message view of the latest dialog, where an AlertDialog shows its message.
     */
    private static String errorShown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void favoritesGridRefreshesAndPlays() throws Exception {
        String user = signIn();
        // Two favorites are stored locally for this user, and the grid is expected to list them in
        // that order.
        ds.createFavorite(Arrays.asList("vid05", "vid09"), user);
        DetailActivity detail = detail(DetailActivity.FAVORITE);
        AdapterView<?> grid = detail.findViewById(R.id.gdvHotFav);
        waitFor(() -> ids(grid).equals("vid05 vid09"));
        assertEquals("Blue Hour - Han Jiwoo (Official MV)", text(row(grid, 0), R.id.tvTitle));

        // A third favorite is added only locally, so the grid shows it only after a refresh.
        ds.createFavorite("vid01", user);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh);
        // The loop sends one gesture, all with down time t. DOWN comes at y 10, MOVE at 110, 210,
        // 310, 410 and 510, and UP at 610. That 600 px pull starts the refresh.
        long t = SystemClock.uptimeMillis();
        for (int y = 0, action = MotionEvent.ACTION_DOWN; y <= 600; y += 100, action = y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, 10 + y, 0));
        }
        assertTrue(swipe.isRefreshing());
        // the spinner calls its listener when its animation ends in a draw pass, which Robolectric does not run
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection reaches it. Calling onRefresh runs the screen's
        // reload as the finished animation would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The new key comes last, and the indicator must be off once the grid has reloaded.
        waitFor(() -> ids(grid).equals("vid05 vid09 vid01"));
        assertFalse(swipe.isRefreshing());

        // unfavoriting in a row's actions reloads the grid
        row(grid, 0).findViewById(R.id.btnMore).performClick();
        // The more button opens an actions sheet in the page fragment's child manager. Its fav
        // button unfavorites vid05, the row at position 0.
        Fragment page = detail.getSupportFragmentManager().getFragments().get(0);
        sheet(page).getView().findViewById(R.id.btnFav).performClick();
        waitFor(() -> ids(grid).equals("vid09 vid01"));
        sheet(page).getView().findViewById(R.id.btnCancel).performClick();
        // The sheet's tag is PLShowDialog; the wait ends once the cancel has removed it.
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("PLShowDialog") == null);

        // The flag is set to true only for the click and set back after, since it is static and
        // resetStatics does not clear it.
        MainActivity.isInternetConnect = true;
        // After the unfavorite, position 1 holds vid01, so the player must show that video's
        // title.
        grid.performItemClick(row(grid, 1), 1, 1);
        MainActivity.isInternetConnect = false;
        PlayerActivity player = next(detail, PlayerActivity.class);
        assertEquals("Starlight Runway - Nova Nine (Official MV)", text(player.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void coverOfAtLeast800x400IsSavedSmallerRefused() throws Exception {
        String user = signIn();
        // A Favorite row with no videos is posted straight to the server, giving the screen a row
        // to attach the cover to.
        String favorite = rest("POST", "classes/Favorite", "{\"UserId\":" + pointer("_User", user)
                + ",\"VideoKeys\":[],\"isWorld\":1,\"voter\":[],\"voterCount\":0}").getString("objectId");
        DetailActivity detail = detail(DetailActivity.FAVORITE);
        AdapterView<?> grid = detail.findViewById(R.id.gdvHotFav);
        waitFor(() -> grid.getAdapter() != null);

        ImageView cover = detail.findViewById(R.id.imageViewCover);
        // The drawable before the upload is kept, to tell when the cover view gets a new one after
        // the save.
        Drawable upload = cover.getDrawable();
        // 800 x 400 is the least accepted size, and the server row gains coverImage.
        pick(detail, 800, 400);
        waitFor(() -> rest("GET", "classes/Favorite/" + favorite, null).has("coverImage"));
        waitFor(() -> cover.getDrawable() != upload);

        // 799 x 1200 is refused though its area of 958800 exceeds 800 x 400's 320000, and 1600 x
        // 399 (638400) likewise. Each side must reach its own minimum.
        pick(detail, 799, 1200);
        assertTrue(errorShown().contains("(800 x 400)"));
        // The first error dialog is dismissed before the second pick.
        ShadowDialog.getLatestDialog().dismiss();
        pick(detail, 1600, 399);
        assertTrue(errorShown().contains("(800 x 400)"));
    }

    @Test
    public void coverStartsTheFavoriteRowOfAUserWithNone() throws Exception {
        // No Favorite row exists for this user, so picking a cover must create one.
        String user = signIn();
        DetailActivity detail = detail(DetailActivity.FAVORITE);
        AdapterView<?> grid = detail.findViewById(R.id.gdvHotFav);
        waitFor(() -> grid.getAdapter() != null);
        pick(detail, 800, 400);
        // The where query, URL-encoded, matches Favorite rows whose UserId points at this user.
        String mine = "classes/Favorite?where=" + Uri.encode("{\"UserId\":" + pointer("_User", user) + "}");
        // The test waits for a first result and then checks that it carries coverImage.
        waitFor(() -> rest("GET", mine, null).getJSONArray("results").optJSONObject(0) != null);
        assertTrue(rest("GET", mine, null).getJSONArray("results").getJSONObject(0).has("coverImage"));
    }

    @Test
    public void playlistRenameAndDeleteChangeLocalAndServer() throws Exception {
        String user = signIn();
        // The playlist exists locally with one video and on the server under LocalId. Mapping the
        // server objectId to the local id in getPlaylistParse ties the two, so rename and delete
        // can reach the server row.
        PlaylistItem local = ds.createPlaylistItem("Road Trip", user);
        long id = local.getPlaylistId();
        ds.createPlaylistVideo(id, "vid07");
        String row = rest("POST", "classes/Playlists", "{\"PlaylistName\":\"Road Trip\",\"LocalId\":" + id
                + ",\"VideoKeys\":[\"vid07\"],\"UserId\":" + pointer("_User", user) + "}").getString("objectId");
        ParseObjectId.newInstance().getPlaylistParse().put(row, (int) id);
        DetailActivity detail = detail(DetailActivity.PLAYLIST);
        AdapterView<?> grid = detail.findViewById(R.id.gdvPlaylist);
        assertEquals("Road Trip", text(row(grid, 0), R.id.tvTitle));
        // One video is shown as 1 videos.
        assertEquals("1 videos", text(row(grid, 0), R.id.tvPLVideoCount));

        button(row(grid, 0), R.string.rename).performClick();
        View form = form(detail);
        assertEquals("Road Trip", text(form, R.id.tvOldName));
        ((EditText) form.findViewById(R.id.edInput)).setText("Tom's Trip");
        form.findViewById(R.id.btnOK).performClick();
        assertEquals("Toms Trip", ds.getListPlayListItem(user).get(0).getTitle());
        waitFor(() -> "Toms Trip".equals(text(row(grid, 0), R.id.tvTitle)));
        waitFor(() -> "Toms Trip".equals(rest("GET", "classes/Playlists/" + row, null).optString("PlaylistName")));

        // the older rename dialog, when called
        List<?>[] returned = new List<?>[1];
        // The callback receives the list of playlists after the rename. The one-slot array lets
        // the lambda store it where waitFor can see it.
        new EditDialog(detail, id, "Toms Trip", ds).show(result -> returned[0] = (List<?>) result);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edInput)).setText("Night Drive");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> returned[0] != null);
        assertEquals("Night Drive", ((PlaylistItem) returned[0].get(0)).getTitle());

        // Delete asks for confirmation through the same dialog form. After OK the local playlist
        // and its video keys are gone at once and the grid is empty. The server then follows: the
        // id map empties, and a GET of the row answers error code 101.
        button(row(grid, 0), R.string.delete).performClick();
        form(detail).findViewById(R.id.btnOK).performClick();
        assertTrue(ds.getListPlayListItem(user).isEmpty());
        assertTrue(ds.getListPlayListVideoKeys(id).isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
        waitFor(() -> ParseObjectId.newInstance().getPlaylistParse().isEmpty());
        assertEquals(101, rest("GET", "classes/Playlists/" + row, null).optInt("code"));
    }

    @Test
    public void playlistDetailListsPlaysAndRemovesVideo() throws Exception {
        String user = signIn();
        PlaylistItem local = ds.createPlaylistItem("Chill", user);
        ds.createPlaylistVideo(local.getPlaylistId(), Arrays.asList("vid11", "vid02"));
        // closed before its videos arrive
        List<Runnable> loads = new ArrayList<>();
        // While the executor is overridden, AsyncTasks are queued in loads instead of run. The
        // detail screen is built, paused, stopped and destroyed first, then the queued tasks run
        // after reset and the looper is idled to deliver their late results.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        SenderValue.playlistItem = local;
        SenderValue.FRAGMENT_ID = DetailActivity.PLAYLIST_DETAIL;
        Robolectric.buildActivity(DetailActivity.class).setup().pause().stop().destroy();
        ShadowPausedAsyncTask.reset();
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        DetailActivity playlists = detail(DetailActivity.PLAYLIST);
        AdapterView<?> grid = playlists.findViewById(R.id.gdvPlaylist);
        // The same static flag is set just for the click and cleared after it.
        MainActivity.isInternetConnect = true;
        grid.performItemClick(row(grid, 0), 0, 0);
        MainActivity.isInternetConnect = false;
        DetailActivity detail = next(playlists, DetailActivity.class);
        AdapterView<?> list = detail.findViewById(R.id.listViewPlaylist);
        // The list keeps the insertion order, vid11 then vid02.
        waitFor(() -> ids(list).equals("vid11 vid02"));

        list.performItemClick(row(list, 1), 1, 1);
        // peek leaves the intent for next to take. Its player data extra joins key, title, the
        // word playlist, the local id and the playlist name with semicolons.
        Intent play = shadowOf(detail).peekNextStartedActivity();
        assertEquals("vid02;Paper Moon - Lumina (Official MV);playlist;" + local.getPlaylistId() + ";Chill",
                play.getStringExtra("player data"));
        next(detail, PlayerActivity.class);

        // Here the more button removes vid11 at once, from the list and from the local store,
        // where searchVideo then finds nothing. The playlists grid behind it updates its count to
        // 1 videos.
        row(list, 0).findViewById(R.id.btnMore).performClick();
        assertEquals("vid02", ids(list));
        assertEquals(Collections.singletonList("vid02"), ds.getListPlayListVideoKeys(local.getPlaylistId()));
        assertNull(ds.searchVideo(local.getPlaylistId(), "vid11"));
        waitFor(() -> "1 videos".equals(text(row(grid, 0), R.id.tvPLVideoCount)));
    }
}
