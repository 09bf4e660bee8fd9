package biz.zalveto.kpop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.fragment.artistFragment.ActistFragment;
import biz.zalveto.kpop.fragment.artistFragment.MyActistFragment;
import biz.zalveto.kpop.fragment.favoriteFragment.FavoriteFragment;
import biz.zalveto.kpop.fragment.playlistFragment.PlaylistFragment;
import biz.zalveto.kpop.fragment.world.WorldFragment;
import biz.zalveto.kpop.object.ParseObjectId;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared by the tests: waits on the main looper, puts rows on the running Parse Server with the
 * master key, and clears the app's static state after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String PARSE = "http://127.0.0.1:1337/parse/";

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** The next activity the app asked for, started as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Activity activity = from;
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws a second of the activity's frames, as a screen does, so that running scrolls end. */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    /** A finger down and up at this point of the view, sent through its window as the screen does. */
    public static void tap(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sends the connectivity broadcast, as the system does when the network comes up. */
    public static void sendConnectivity() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** A REST call to the Parse Server with the master key; the answer as JSON. */
    public static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "kpop-app");
        c.setRequestProperty("X-Parse-Master-Key", "kpop-master");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    /** Signs up a user on the server and logs in; the answer holds objectId and sessionToken. */
    public static JSONObject signUp(String email, String password) throws Exception {
        String username = unique("user");
        rest("POST", "users", new JSONObject().put("username", username).put("email", email)
                .put("password", password).toString());
        return rest("POST", "login", new JSONObject().put("username", username).put("password", password).toString());
    }

    /** A new user (unique email, password secret1) logged in on the server: objectId, username, sessionToken. */
    public static JSONObject newUser() throws Exception {
        return signUp(unique("u") + "@k.pop", "secret1");
    }

    /** Signs a new user in on the app's side; its objectId. */
    public static String signIn() throws Exception {
        return ParseUser.become(newUser().getString("sessionToken")).getObjectId();
    }

    public static String pointer(String className, String objectId) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + objectId + "\"}";
    }

    @org.junit.Before
    public void logs() {
        if (System.getenv("TEST_LOGS") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void resetStatics() throws Exception {
        // Parse requests a test leaves running end first, so that no answer lands in the next test's setup.
        long[] started = {-1};
        waitFor(() -> {
            long count = 0;
            boolean busy = false;
            for (ThreadPoolExecutor pool : ParseTestReset.pools()) {
                count += pool.getTaskCount();
                busy |= pool.getActiveCount() > 0;
            }
            boolean quiet = !busy && count == started[0];
            started[0] = count;
            return quiet;
        });
        ParseTestReset.reset();
        for (Class<?> type : new Class<?>[]{DataSource.class, ParseObjectId.class, ActistFragment.class,
                MyActistFragment.class, FavoriteFragment.class, PlaylistFragment.class, WorldFragment.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
