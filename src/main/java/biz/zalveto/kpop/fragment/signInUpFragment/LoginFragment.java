/*
 * Signs a user in to Parse, either by email and password or through Facebook, then moves to the
 * main screen. Email login first queries Parse for a user with that email, then logs in with that
 * user's stored username and the typed password. Facebook login goes through ParseFacebookUtils.
 * For a new user, name, email and id are fetched from the Graph API and saved on the Parse user; a
 * returning user skips that step. On success the session token is stored under "OBJECT" in default
 * shared preferences, and Utils.compareFavorite and Utils.comparePlaylist run before
 * Utils.moveToMainActivity. onActivityResult forwards results so the Facebook flow can finish.
 */
package biz.zalveto.kpop.fragment.signInUpFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginFragment extends BaseFragment {

    /**
     * Facebook read permissions asked for at login; filled in initValue.
     */
    private List<String> listPermisstion;
    /**
     * Holds the current Parse user once a Facebook login has been handled.
     */
    private ParseUser parseUser;
    private SharedPreferences prefs;
    private Button btnLogin;
    private EditText edEmail, edPassword;
    private String email, password;
    private String name, facebookId;
    private final String TAG = "LoginFragmentt";

    public LoginFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initView(rootView);
        // prefs is assigned in initValue and is read only inside the async login callbacks, which
        // run after this setup.
        initEvent();
        initValue();
        return rootView;
    }

    private void initView(View rootView) {
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        edEmail = (EditText) rootView.findViewById(R.id.edEmail);
        edPassword = (EditText) rootView.findViewById(R.id.edPassword);
    }

    private void initEvent() {
        btnLogin.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // doLogin only starts background work, so the hide call below runs before the query
            // finishes; the failure callbacks call hideLoadingDialog again.
            showLoadingDialog();
            email = edEmail.getText().toString();
            password = edPassword.getText().toString();
            doLogin();
            hideLoadingDialog();
        }
    };

    private void initValue() {
        listPermisstion = new ArrayList<>();
        listPermisstion.add("email");
        listPermisstion.add("public_profile");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    public void loginFacebook() {
        Log.e(TAG, "Working here");
        // Passing this fragment sends the Facebook login result back through its onActivityResult.
        // A null user shows the cancel message, a new user gets a profile fetch, and an existing
        // user goes straight on.
        ParseFacebookUtils.logInWithReadPermissionsInBackground(LoginFragment.this, listPermisstion, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // err is not read; any null user, whatever the cause, shows the same message.
                if (user == null) {
                    showErrorDialog(getResources().getString(R.string.user_cancel_fb));
                } else if (user.isNew()) {
                    getUserInfoFromFB();
                } else {
                    getUserInfo();
                }
            }
        });
    }

    public void withoutLogin() {
        Utils.moveToMainActivity(getActivity(), false);
    }

    private void doLogin() {
        // With an empty email or password nothing is sent and no message is shown.
        if(email.length()!=0 && password.length()!=0) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            // Parse logs in by username, so the username is looked up from the typed email first.
            query.whereEqualTo("email", email);
            query.getFirstInBackground(new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    if (parseUser == null) {
                        hideLoadingDialog();
                        showErrorDialog(getResources().getString(R.string.user_not_exist));
                    } else {
                        ParseUser.logInInBackground(parseUser.getString("username"), password, new LogInCallback() {
                            @Override
                            public void done(ParseUser user, ParseException e) {
                                if(user!=null) {
                                    // commit writes the token synchronously, before the compare
                                    // helpers and the screen change run.
                                    prefs.edit().putString("OBJECT", user.getSessionToken()).commit();
                                    Utils.compareFavorite();
                                    Utils.comparePlaylist();
                                    Utils.moveToMainActivity(getActivity(), true);
                                } else {
                                    hideLoadingDialog();
                                    showErrorDialog(getResources().getString(R.string.user_not_exist));
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    private void getUserInfoFromFB() {
        Bundle parameters = new Bundle();
        // Only email and name are listed; /me returns the id without being asked.
        parameters.putString("fields", "email,name");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me",
                parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // If a field is missing, getString throws a JSONException, which is caught
                    // below, so saveNewUser is skipped and the user stays on this screen.
                    email = response.getJSONObject().getString("email");
                    name = response.getJSONObject().getString("name");
                    facebookId = response.getJSONObject().getString("id");
                    saveNewUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.executeAsync();
    }

    private void saveNewUser() {
        // Fills in the user just created by Facebook login, using the Facebook name as username.
        // LoginType is Facebook here; RegisterFragment uses email.
        parseUser = ParseUser.getCurrentUser();
        parseUser.setUsername(name);
        parseUser.setEmail(email);
        parseUser.put("LoginType", DataStore.LOGIN_TYPE_FACEBOOK);
        parseUser.put("FacebookId",facebookId);
        // The callback does not check e; it stores the token if a user is present and continues to
        // the main screen in either case.
        parseUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(ParseUser.getCurrentUser()!=null) {
                    prefs.edit().putString("OBJECT", ParseUser.getCurrentUser().getSessionToken()).commit();
                }
                Utils.compareFavorite();
                Utils.comparePlaylist();
                hideLoadingDialog();
                Utils.moveToMainActivity(getActivity(), true);
            }
        });
    }

    /**
     * Used for a returning Facebook user: stores the token and moves on. Any exception is printed
     * and leaves the user on this screen.
     */
    private void getUserInfo(){
        try
        {
            if(ParseUser.getCurrentUser()!=null) {
                prefs.edit().putString("OBJECT", ParseUser.getCurrentUser().getSessionToken()).commit();
            }
            parseUser = ParseUser.getCurrentUser();
            Utils.compareFavorite();
            Utils.comparePlaylist();
            Utils.moveToMainActivity(getActivity(), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets ParseFacebookUtils complete the login started in loginFacebook and call
        // its LogInCallback.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

}
