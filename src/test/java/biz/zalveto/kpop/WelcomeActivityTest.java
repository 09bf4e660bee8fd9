package biz.zalveto.kpop;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void splashShowsServerTextThenSignIn() throws Exception {
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        sendConnectivity();
        final TextView info = activity.findViewById(R.id.tvInformation);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Welcome to K-pop videos", info.getText().toString());
        next(activity, SignInUpActivity.class);
    }
}
