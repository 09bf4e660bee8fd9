/*
 * Fetches canned answers with Utils' URL builders and readJSONFeed, then feeds them to
 * ParseUtility's playlist, search, favourite-batch and single-info parsers. The ids helper joins
 * video ids into one string, so each assertion checks both content and order. The second test
 * checks that empty text, HTML, an error object, non-JSON and an unknown id give an empty list or
 * null rather than an exception.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.parser.ParseUtility;
import biz.zalveto.kpop.utils.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ParseUtilityTest extends AppTestCase {

    /**
     * Puts a space before each id and trims the result, so the list [vid10, vid11] gives "vid10
     * vid11" and an empty list gives "".
     */
    private static String ids(List<YoutubeItem> items) {
        StringBuilder ids = new StringBuilder();
        for (YoutubeItem item : items) {
            ids.append(' ').append(item.getVideoId());
        }
        return ids.toString().trim();
    }

    @Test
    public void readsPlaylistSearchAndVideosAnswers() {
        List<YoutubeItem> playlist = ParseUtility.parseYoutubePlaylist(Utils.readJSONFeed(Utils.getPlaylistUrl("PLartist2")));
        assertEquals("vid10 vid11 vid12", ids(playlist));
        assertEquals("Velvet Sky - Seo Yuna (Live Stage)", playlist.get(0).getTitle());
        assertTrue(playlist.get(0).getThumbnailUrl().endsWith("/thumb/vid10.png"));

        assertEquals("vid12", ids(ParseUtility.parseYoutubeSearch(Utils.readJSONFeed(Utils.getSearchUrl("lumina dance")))));

        // One videos answer is parsed two ways. The batch parser keeps the requested order vid09
        // then vid03, and the info parser returns one item whose title is checked.
        String videos = Utils.readJSONFeed(Utils.getSingleInfoUrl(Arrays.asList("vid09", "vid03")));
        assertEquals("vid09 vid03", ids(ParseUtility.parseYoutubeFavorite(videos)));
        assertEquals("Silver Rain - Orbit Boys (Official MV)", ParseUtility.parseYouTubeInfo(videos).getTitle());
    }

    @Test
    public void textThatIsNoSuchAnswerGivesNothing() {
        // an error status reads as empty text
        String missing = Utils.readJSONFeed(Utils.getPlaylistUrl("PLnone"));
        assertEquals("", missing);
        // An empty playlist text yields an empty list, not an error.
        assertEquals(0, ParseUtility.parseYoutubePlaylist(missing).size());
        assertEquals(0, ParseUtility.parseYoutubeSearch("<html>quota</html>").size());
        assertEquals(0, ParseUtility.parseYoutubeFavorite("{\"error\":{\"code\":403}}").size());
        assertNull(ParseUtility.parseYouTubeInfo("not json"));
        // An id the server does not know still returns text, but the info parser finds no item in
        // it and gives null.
        assertNull(ParseUtility.parseYouTubeInfo(Utils.readJSONFeed(Utils.getSingleInfoUrl(Arrays.asList("nope")))));
    }
}
