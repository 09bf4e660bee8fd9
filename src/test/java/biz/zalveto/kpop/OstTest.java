/*
 * Creates two Subtitle rows over REST, one with show 1 and one with show 0, then opens the main
 * screen and moves to the OST list with the settings button. It checks that only the shown song is
 * listed and that its row has the title and singer. Clicking that row opens a dialog that shows
 * the song's Korean, romanized and English lyric text. Each lyric field is the title with a fixed
 * prefix, so every expected string can be rebuilt from the title alone.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.object.LyricItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class OstTest extends AppTestCase {

    /**
     * Posts one row and returns its objectId. A show of 1 lists the song and 0 keeps it out. For
     * title "Song1", the singer becomes "Sing Song1" and the English text "star Song1".
     */
    private static String subtitle(String title, int show) throws Exception {
        return rest("POST", "classes/Subtitle", new JSONObject().put("sutitle_id", title).put("singBy", "Sing " + title)
                .put("title", title).put("koreaSubtitle", "별 " + title).put("romanization", "byeol " + title)
                .put("englishSubtitle", "star " + title).put("show", show).toString()).getString("objectId");
    }

    /**
     * Gives the adapter position of the first LyricItem with this title, or -1. While the list has
     * no adapter yet it also gives -1, so waitFor can poll it safely before data arrives.
     */
    private static int find(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((LyricItem) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        return -1;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShownSongsAndShowsTheLyric() throws Exception {
        String title = unique("Song"), hidden = unique("Hidden");
        subtitle(hidden, 0);
        String id = subtitle(title, 1);
        // Resets the static list that MainActivity reads, so the screen does not start with items
        // a previous test left behind.
        DataStore.kpopItems = new ArrayList<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_setting).performClick();
        assertEquals(4, main.viewPager.getCurrentItem());
        ListView list = main.findViewById(R.id.listViewOst);
        // The hidden song is only checked after the shown one has appeared. A -1 then means the
        // row was filtered out, not that loading had not finished.
        waitFor(() -> find(list, title) >= 0);
        assertEquals(-1, find(list, hidden));
        int at = find(list, title);
        // Passing a null convertView makes the adapter inflate a fresh row, whose text views are
        // read below.
        View row = list.getAdapter().getView(at, null, list);
        assertEquals(title, text(row, R.id.tvTitle));
        assertEquals("Sing " + title, text(row, R.id.tvSingBy));

        list.performItemClick(row, at, at);
        // The click is expected to have opened the lyric dialog, so it is the latest one
        // Robolectric recorded.
        Dialog lyric = ShadowDialog.getLatestDialog();
        assertEquals("별 " + title, text(lyric.getWindow().getDecorView(), R.id.tvKorea));
        assertEquals("byeol " + title, text(lyric.getWindow().getDecorView(), R.id.tvRomanization));
        assertEquals("star " + title, text(lyric.getWindow().getDecorView(), R.id.tvEnglish));
        // the query reads at most 100 shown rows: leave no more behind
        rest("DELETE", "classes/Subtitle/" + id, null);
    }
}
