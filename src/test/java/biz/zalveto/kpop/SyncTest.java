/*
 * Checks that a user's favourites and playlists stay in step between the backend's Favorite and
 * Playlists rows and the local DataSource. The first test seeds rows for a user, logs in, and
 * waits until the local store and ParseObjectId hold them. ParseObjectId maps each remote playlist
 * objectId to its local id and keeps the Favorite row's objectId. The second test works the other
 * way: it writes local data, runs Utils.compareFavorite and comparePlaylist, and checks the rows
 * they make or update on the server.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.object.ParseObjectId;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SyncTest extends AppTestCase {

    /**
     * Posts a row owned by the user through a _User pointer. fields is raw JSON members with no
     * leading comma, appended after UserId.
     */
    private static String row(String className, String userId, String fields) throws Exception {
        return rest("POST", "classes/" + className, "{\"UserId\":" + pointer("_User", userId) + "," + fields + "}")
                .getString("objectId");
    }

    @Test
    public void signInBringsFavoritesAndPlaylists() throws Exception {
        String email = unique("f") + "@kpop.local";
        String id = signUp(email, "secret1").getString("objectId");
        String fav = row("Favorite", id, "\"VideoKeys\":[\"vid01\",\"vid02\"],\"isWorld\":1,\"voter\":[],\"voterCount\":0");
        // The seeded LocalId of 77 is not relied on. The last wait requires the server row to end
        // up with the id the local store gave the playlist.
        String pl = row("Playlists", id, "\"PlaylistName\":\"Road\",\"LocalId\":77,\"VideoKeys\":[\"vid07\",\"vid08\"]");
        next(SignInTest.login(email, "secret1"), MainActivity.class);
        DataSource ds = DataSource.getInstance();
        Map<String, Integer> map = ParseObjectId.newInstance().getPlaylistParse();
        // Both parts of the sync must finish: two favourite keys stored locally, and the remote
        // playlist mapped to a local id.
        waitFor(() -> ds.getFavorites(id).size() == 2 && map.containsKey(pl));
        assertEquals(Arrays.asList("vid01", "vid02"), ds.getFavorites(id));
        assertEquals(fav, ParseObjectId.newInstance().getFavoriteObjectId());
        List<PlaylistItem> playlists = ds.getListPlayListItem(id);
        assertEquals(1, playlists.size());
        long local = playlists.get(0).getPlaylistId();
        assertEquals("Road", playlists.get(0).getTitle());
        // The map ties the remote row to the one local playlist created from it.
        assertEquals(local, (long) map.get(pl));
        assertEquals(Arrays.asList("vid07", "vid08"), ds.getListPlayListVideoKeys(local));
        waitFor(() -> rest("GET", "classes/Playlists/" + pl, null).getLong("LocalId") == local);
    }

    @Test
    public void compareKeepsRowsInStepWithLocalData() throws Exception {
        JSONObject user = signUp(unique("c") + "@kpop.local", "secret1");
        String id = user.getString("objectId");
        // Makes this user the current one, so the compare calls act on their data.
        ParseUser.become(user.getString("sessionToken"));
        DataSource ds = DataSource.getInstance();
        ds.createFavorite(Arrays.asList("vid01", "vid02"), id);
        long local = ds.createPlaylistItem("Mine", id).getPlaylistId();
        // A row for the playlist already exists with its local id. The later count check confirms
        // comparePlaylist maps it rather than creating a second local playlist.
        String pl = row("Playlists", id, "\"PlaylistName\":\"Mine\",\"LocalId\":" + local + ",\"VideoKeys\":[]");
        // no Favorite row yet: one is made for the World pages
        Utils.compareFavorite();
        Utils.comparePlaylist();
        ParseObjectId ids = ParseObjectId.newInstance();
        waitFor(() -> ids.getFavoriteObjectId() != null && ids.getPlaylistParse().containsKey(pl));
        JSONObject fav = rest("GET", "classes/Favorite/" + ids.getFavoriteObjectId(), null);
        // The new row holds the local keys in order and is owned by the user. It is marked for the
        // World pages and starts with no voters.
        assertEquals("[\"vid01\",\"vid02\"]", fav.getJSONArray("VideoKeys").toString());
        assertEquals(id, fav.getJSONObject("UserId").getString("objectId"));
        assertEquals(1, fav.getInt("isWorld"));
        assertEquals(0, fav.getInt("voterCount"));
        assertEquals(0, fav.getJSONArray("voter").length());
        assertEquals(local, (long) ids.getPlaylistParse().get(pl));
        assertEquals(1, ds.getListPlayListItem(id).size());
        // a favorite removed locally leaves the row
        ds.deleteFavorite("vid02", id);
        // The second compare updates the same row id, so its keys shrink from two to one.
        Utils.compareFavorite();
        waitFor(() -> rest("GET", "classes/Favorite/" + ids.getFavoriteObjectId(), null)
                .getJSONArray("VideoKeys").toString().equals("[\"vid01\"]"));
    }
}
