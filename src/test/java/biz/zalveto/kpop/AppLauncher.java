/*
 * Drives the app under Robolectric, starting from WelcomeActivity and following each explicit
 * activity start the app asks for. After each screen starts, it waits until that screen asks for
 * another one or the wait gives up, then prints the texts shown and saves a PNG of the screen. The
 * run ends at the first screen that asks for no further explicit activity.
 */
package biz.zalveto.kpop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.zalveto.kpop.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher activity, doing only the host's part
 * (the connectivity broadcast, starting each next activity the app asks for), and prints what each
 * screen shows, with a PNG of it in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestCase {

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window so the views
        // have a size for drawing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup().visible();
        Activity activity = controller.get();
        sendConnectivity();
        while (true) {
            // The lambda needs an effectively final variable, and activity is reassigned further
            // down.
            final Activity current = activity;
            try {
                // peekNextStartedActivity only looks at the intent and leaves it in place, so
                // getNextStartedActivity below still receives it.
                waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError e) {
                // the screen asks for no other one: it waits for the user
            }
            show(activity);
            // This call consumes the intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // No request, or an implicit intent with no component, ends the run.
            if (intent == null || intent.getComponent() == null) {
                break;
            }
            // Only a screen that finished itself is destroyed; others stay alive, as if they were
            // in the back stack.
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup().visible();
            activity = controller.get();
            sendConnectivity();
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, which is set because the activity was made
        // visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the class's simple name, so a screen seen twice overwrites its
        // earlier PNG.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screen saved as " + file + ")");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing; children are visited depth-first in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
