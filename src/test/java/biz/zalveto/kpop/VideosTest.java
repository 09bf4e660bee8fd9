/*
 * Runs the main screen's video pages against canned playlist and search answers. main() seeds two
 * KpopItems, so the hot grid loads the first item's playlist and tapping the second item loads its
 * own. A row's more button opens an actions sheet, tagged "PLShowDialog", inside the page
 * fragment. There a signed-in user toggles a favourite, shares the watch link and adds the video
 * to a new playlist, which is saved locally and on the server. Without a user, the button asks for
 * sign-in instead. The last test covers the older ListDialog, which offers the same favourite and
 * playlist actions.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.dialog.ListDialog;
import biz.zalveto.kpop.object.KpopItem;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.object.YoutubeItem;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideosTest extends AppTestCase {

    private static MainActivity main() {
        // Each item carries an id, a name and a playlist id; "PLhot1" and "PLhot2" have canned
        // answers.
        DataStore.kpopItems = Arrays.asList(new KpopItem(1, "Hot Now", "PLhot1", "", ""),
                new KpopItem(2, "New Stages", "PLhot2", "", ""));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Joins the video ids in adapter order, or gives "" while no adapter is set, so it can be
     * polled.
     */
    static String ids(AdapterView<?> grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.append(' ').append(((YoutubeItem) grid.getAdapter().getItem(i)).getVideoId());
        }
        return ids.toString().trim();
    }

    /** Taps a row as the user does, once the list has laid it out. */
    static View row(AdapterView<?> list, int position) throws Exception {
        // getChildAt only returns laid-out children, so this waits until the list has drawn the
        // row at this position.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The actions sheet a row's button opened from this page. */
    static Fragment sheet(Fragment page) throws Exception {
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("PLShowDialog") != null);
        // The sheet is a dialog fragment that hosts its content as its first child fragment. The
        // buttons live in that inner fragment's view.
        return page.getChildFragmentManager().findFragmentByTag("PLShowDialog").getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void hotShowsPlaylistOfPickedItemAndPlaysVideo() throws Exception {
        MainActivity main = main();
        AdapterView<?> grid = main.findViewById(R.id.gdvHot);
        waitFor(() -> ids(grid).equals("vid01 vid02 vid03"));
        LinearLayout kpop = main.findViewById(R.id.layoutKpop);
        // The item name is shown in upper case, so "New Stages" appears as "NEW STAGES".
        assertEquals("NEW STAGES", ((TextView) kpop.getChildAt(1).findViewById(R.id.tvKpopName)).getText().toString());
        kpop.getChildAt(1).performClick();
        waitFor(() -> ids(grid).equals("vid04 vid05 vid06"));

        // After the switch, position 1 holds vid05. The player shows its title and loads its embed
        // URL.
        grid.performItemClick(row(grid, 1), 1, 1);
        PlayerActivity player = next(main, PlayerActivity.class);
        assertEquals("Blue Hour - Han Jiwoo (Official MV)", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl().contains("/embed/vid05"));
    }

    @Test
    public void searchShowsMatchesNothingForEmptyWordsAndAsksSignIn() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.fab_search).performClick();
        View page = main.fragments.get(1).getView();
        EditText words = page.findViewById(R.id.edSearch);
        AdapterView<?> grid = page.findViewById(R.id.gdvSearch);
        words.setText("   ");
        page.findViewById(R.id.btnSearch).performClick();
        // Blank words start no search, so the loading view stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.layoutLoading).getVisibility());

        words.setText("nova MV");
        page.findViewById(R.id.btnSearch).performClick();
        // "nova MV" matches only vid01 and vid08, in that order.
        waitFor(() -> ids(grid).equals("vid01 vid08"));

        // no user: a row's button asks for sign-in, and yes opens it
        row(grid, 0).findViewById(R.id.btnMore).performClick();
        // With no signed-in user, the more button shows the sign-in prompt; its positive button
        // opens SignInUpActivity.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_required), ((TextView) ask.findViewById(R.id.tvDescDialog)).getText().toString());
        ((android.support.v7.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, SignInUpActivity.class);
    }

    @Test
    public void actionsToggleFavoriteShareAndAddToNewPlaylist() throws Exception {
        // Signs a user in and keeps their id, which the local store uses to hold favourites and
        // playlists.
        String user = signIn();
        MainActivity main = main();
        AdapterView<?> grid = main.findViewById(R.id.gdvHot);
        waitFor(() -> ids(grid).equals("vid01 vid02 vid03"));
        row(grid, 0).findViewById(R.id.btnMore).performClick();
        Fragment sheet = sheet(main.fragments.get(0));
        View fav = sheet.getView().findViewById(R.id.btnFav);
        // The background's resource shows the state: white means not a favourite and orange means
        // a favourite. Two clicks return it to white.
        assertEquals(R.drawable.ic_star_white, shadowOf(fav.getBackground()).getCreatedFromResId());
        fav.performClick();
        assertTrue(DataSource.getInstance().isFavorited("vid01", user));
        assertEquals(R.drawable.ic_star_orange, shadowOf(fav.getBackground()).getCreatedFromResId());
        fav.performClick();
        assertFalse(DataSource.getInstance().isFavorited("vid01", user));
        assertEquals(R.drawable.ic_star_white, shadowOf(fav.getBackground()).getCreatedFromResId());

        sheet.getView().findViewById(R.id.layoutShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the watch URL for the row's video id.
        assertEquals("https://www.youtube.com/watch?v=vid01",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        String name = unique("Mix");
        sheet.getView().findViewById(R.id.btnAddToList).performClick();
        waitFor(() -> sheet.getChildFragmentManager().findFragmentByTag("dialog") != null);
        Fragment form = sheet.getChildFragmentManager().findFragmentByTag("dialog").getChildFragmentManager().getFragments().get(0);
        ((EditText) form.getView().findViewById(R.id.edInput)).setText(" " + name);
        form.getView().findViewById(R.id.btnOK).performClick();
        ListView lists = sheet.getView().findViewById(R.id.listViewDialog);
        // The new playlist is the first row. Picking it adds the video and closes the sheet.
        lists.performItemClick(row(lists, 0), 0, 0);
        waitFor(() -> main.fragments.get(0).getChildFragmentManager().findFragmentByTag("PLShowDialog") == null);
        List<PlaylistItem> playlists = DataSource.getInstance().getListPlayListItem(user);
        assertEquals(name, playlists.get(0).getTitle());
        assertEquals(Collections.singletonList("vid01"), DataSource.getInstance().getListPlayListVideoKeys(playlists.get(0).getPlaylistId()));
        String where = URLEncoder.encode("{\"PlaylistName\":\"" + name + "\"}", "UTF-8");
        // Waits for exactly one server Playlists row with this name, since the upload is not
        // immediate.
        waitFor(() -> rest("GET", "classes/Playlists?where=" + where, null).getJSONArray("results").length() == 1);
    }

    @Test
    public void olderListDialogTogglesFavoriteAndAddsToNewPlaylist() throws Exception {
        String user = signIn();
        MainActivity main = main();
        // Shows the older dialog for vid02 directly, outside any page.
        new ListDialog(main, DataSource.getInstance(), "vid02", true).showDialog();
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.btnFav).performClick();
        assertTrue(DataSource.getInstance().isFavorited("vid02", user));

        list.findViewById(R.id.btnAddToList).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edInput)).setText("Rock 'n' Roll");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView lists = list.findViewById(R.id.listDialog);
        lists.performItemClick(row(lists, 0), 0, 0);
        PlaylistItem playlist = DataSource.getInstance().getListPlayListItem(user).get(0);
        assertEquals("Rock n Roll", playlist.getTitle());
        assertEquals(Collections.singletonList("vid02"), DataSource.getInstance().getListPlayListVideoKeys(playlist.getPlaylistId()));
        // Choosing a playlist also closes the list dialog.
        assertFalse(list.isShowing());
    }
}
