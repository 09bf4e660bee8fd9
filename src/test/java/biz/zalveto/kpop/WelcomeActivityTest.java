/*
 * Covers WelcomeActivity's start-up routes, each started by the connectivity broadcast from
 * sendConnectivity after the activity is built. With no stored session, it shows the server's
 * welcome text and moves to sign-in. A stored token under "OBJECT" either restores that user and
 * opens MainActivity, or falls back to sign-in with no user. A version row whose AppCode is above
 * the app's own shows the update dialog and stops there. With no active network, only the status
 * text changes.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.activity.WelcomeActivity;
import biz.zalveto.kpop.database.DataStore;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void splashShowsServerTextThenSignIn() throws Exception {
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The start-up check begins only on the broadcast, so it is sent after setup.
        sendConnectivity();
        final TextView info = activity.findViewById(R.id.tvInformation);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Welcome to K-pop videos", info.getText().toString());
        next(activity, SignInUpActivity.class);
    }

    @Test
    public void savedSessionOpensMainAsThatUser() throws Exception {
        JSONObject user = signUp(unique("s") + "@kpop.local", "secret1");
        // commit writes synchronously, so the token is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("OBJECT", user.getString("sessionToken")).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        sendConnectivity();
        next(activity, MainActivity.class);
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void savedSessionNoLongerValidGoesToSignIn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("OBJECT", "r:" + unique("gone")).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        sendConnectivity();
        next(activity, SignInUpActivity.class);
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void olderAppShowsUpdateDialogAndStops() throws Exception {
        String id = rest("GET", "classes/version", null).getJSONArray("results").getJSONObject(0).getString("objectId");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cleared so the last assertion can show that start-up stopped before loading the items.
        DataStore.kpopItems = null;
        try {
            // Raises the required app code above the app's own to force the update path.
            rest("PUT", "classes/version/" + id, "{\"AppCode\":99}");
            sendConnectivity();
            waitFor(() -> SignInTest.dialogText() != null);
        } finally {
            // Resets AppCode to 1 even if the wait fails, so later tests don't get the update
            // dialog.
            rest("PUT", "classes/version/" + id, "{\"AppCode\":1}");
        }
        assertEquals(activity.getString(R.string.update_app), SignInTest.dialogText());
        assertNull(DataStore.kpopItems);
    }

    @Test
    public void noNetworkShowsStatus() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A null active network is the no-connection case the broadcast handler checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        sendConnectivity();
        assertEquals(activity.getString(R.string.no_internet_connection),
                ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
    }
}
