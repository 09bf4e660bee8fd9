/*
 * Drives SignInUpActivity the way a user does, by typing into a fragment's EditTexts and clicking
 * its button. Each test then checks one outcome: MainActivity started, the current ParseUser, the
 * session token stored under "OBJECT" in default preferences, or the message of the AlertDialog
 * shown. The open, login and dialogText helpers are static because SyncTest and
 * WelcomeActivityTest also use them. waitDialog dismisses each dialog it matched, so a later wait
 * cannot match an old dialog.
 */
package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.signInUpFragment.LoginFragment;
import biz.zalveto.kpop.fragment.signInUpFragment.RegisterFragment;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SignInTest extends AppTestCase {

    /**
     * Empties the static item list before the activity is built, so no items from an earlier test
     * carry over.
     */
    static SignInUpActivity open() {
        DataStore.kpopItems = new ArrayList<>();
        return Robolectric.buildActivity(SignInUpActivity.class).setup().get();
    }

    /** Types the values into the page's fields and clicks its button. */
    static void submit(SignInUpActivity activity, Class<?> page, int button, int[] ids, String... values) {
        // Goes through every attached fragment, and only instances of the given page class get
        // filled and clicked. values is read at the same index as ids, so it must have at least as
        // many entries.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                for (int i = 0; i < ids.length; i++) {
                    ((EditText) f.getView().findViewById(ids[i])).setText(values[i]);
                }
                f.getView().findViewById(button).performClick();
            }
        }
    }

    /**
     * Returns the activity so the caller can wait for its next screen or for its error dialog.
     */
    static SignInUpActivity login(String email, String password) {
        SignInUpActivity activity = open();
        submit(activity, LoginFragment.class, R.id.btnLogin, new int[]{R.id.edEmail, R.id.edPassword}, email, password);
        return activity;
    }

    /** The message of the showing AlertDialog, or null. */
    static String dialogText() {
        // Only a support AlertDialog that is still showing counts. After waitDialog dismisses one,
        // this returns null until a new dialog appears.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    static void waitDialog(Activity activity, int message) throws Exception {
        // Compares against the resolved string resource. The dialog is then dismissed so the next
        // check starts clean.
        waitFor(() -> activity.getString(message).equals(dialogText()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void loginOpensMainAndSavesSession() throws Exception {
        String email = unique("l") + "@kpop.local";
        JSONObject user = signUp(email, "secret1");
        // A successful login must start MainActivity. The stored preference must then equal the
        // live session token.
        MainActivity main = next(login(email, "secret1"), MainActivity.class);
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
        assertEquals(ParseUser.getCurrentUser().getSessionToken(),
                PreferenceManager.getDefaultSharedPreferences(main).getString("OBJECT", ""));
    }

    @Test
    public void unknownEmailOrWrongPasswordShowsUserNotExist() throws Exception {
        String email = unique("w") + "@kpop.local";
        signUp(email, "secret1");
        // An unknown email and a wrong password for a real user give the same message. Neither one
        // leaves a current user or starts an activity.
        waitDialog(login(unique("n") + "@kpop.local", "secret1"), R.string.user_not_exist);
        SignInUpActivity activity = login(email, "wrong12");
        waitDialog(activity, R.string.user_not_exist);
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * The field order is email, username, password, repeated password, and submit's values must
     * follow it.
     */
    static final int[] REGISTER = {R.id.edEmail, R.id.edUserName, R.id.edPassword, R.id.edRePassword};

    @Test
    public void registerChecksInOrder() throws Exception {
        String taken = unique("t") + "@kpop.local";
        signUp(taken, "secret1");
        SignInUpActivity activity = open();
        // each form also fails every later check, so only the first failing one may show
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, "bad", "", "123", "456");
        // An empty username is reported before the malformed email and the too-short, mismatched
        // passwords.
        waitDialog(activity, R.string.error_all_field);
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, "bad", "ann", "123", "456");
        // With every field filled, "bad" is rejected as an email before the password checks run.
        waitDialog(activity, R.string.error_invalid_email);
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, "a@kpop.local", "ann", "123", "456");
        // "123" fails the length check; it is also different from "456".
        waitDialog(activity, R.string.error_password_count);
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, "a@kpop.local", "ann", "secret1", "secret2");
        // Passwords of acceptable length that differ, "secret1" and "secret2", give the mismatch
        // message.
        waitDialog(activity, R.string.error_passowrd_not_much);
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, taken, unique("ann"), "secret1", "secret1");
        // Every local check passes here, so the error comes from the email already being
        // registered; the unique username keeps the username from clashing.
        waitDialog(activity, R.string.error_account_exist);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void registerCreatesUserAndOpensMain() throws Exception {
        String email = unique("r") + "@kpop.local";
        SignInUpActivity activity = open();
        submit(activity, RegisterFragment.class, R.id.btnRegister, REGISTER, email, unique("ann"), "secret1", "secret1");
        next(activity, MainActivity.class);
        // Finds the new user row by email. The where JSON is URL-encoded, and the first result is
        // taken.
        JSONObject row = rest("GET", "users?where=" + java.net.URLEncoder.encode("{\"email\":\"" + email + "\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(row.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
        // A user made through the register form carries LoginType 1.
        assertEquals(1, row.getInt("LoginType"));
        assertEquals(ParseUser.getCurrentUser().getSessionToken(),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("OBJECT", ""));
    }

    @Test
    public void facebookOpensItsLoginAndCancelShowsMessage() throws Exception {
        SignInUpActivity activity = open();
        activity.findViewById(R.id.btnFacebook).performClick();
        // The Facebook button starts the SDK's login activity for a result, rather than a plain
        // activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // Returning RESULT_CANCELED with no data must show the cancel message and leave no user
        // signed in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitDialog(activity, R.string.user_cancel_fb);
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void withoutLoginOpensMainWithNoUser() throws Exception {
        SignInUpActivity activity = open();
        // Skipping login still opens MainActivity, but with no ParseUser.
        activity.findViewById(R.id.btnWithoutLogin).performClick();
        next(activity, MainActivity.class);
        assertNull(ParseUser.getCurrentUser());
    }
}
