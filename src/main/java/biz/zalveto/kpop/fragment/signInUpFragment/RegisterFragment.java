/*
 * Creates a new Parse account from email, username and password fields. The click handler checks,
 * in order, that no field is empty, that the email passes Utils.isEmailValid, that the password
 * has at least 6 characters, and that both password fields match. The first check that fails shows
 * its error and focuses a field. When all checks pass it signs up in the background. On success it
 * saves the session token under "OBJECT", runs the favorite and playlist compare helpers and moves
 * to the main screen; any sign-up error shows the account-exists message. The soft keyboard is
 * hidden once the activity is created.
 */
package biz.zalveto.kpop.fragment.signInUpFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class RegisterFragment extends BaseFragment {

    private SharedPreferences prefs;
    private Button btnRegister;
    private EditText edEmail,edUserName, edPassword , edRePassword;
    private final String TAG = "RegisterFragmentt";

    public RegisterFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        initView(rootView);
        initEvent();
        return rootView;
    }

    private void initView(View rootView) {
        edEmail = (EditText) rootView.findViewById(R.id.edEmail);
        edUserName = (EditText) rootView.findViewById(R.id.edUserName);
        edPassword = (EditText) rootView.findViewById(R.id.edPassword);
        edRePassword = (EditText) rootView.findViewById(R.id.edRePassword);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
        // prefs is read only in the sign-up callback, after this has run.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void initEvent() {
        btnRegister.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String email = edEmail.getText().toString();
            String userName = edUserName.getText().toString();
            String password = edPassword.getText().toString();
            String rePassword = edRePassword.getText().toString();
            // Lengths are checked on the raw text, so a field holding only "   " counts as filled.
            if(email.length()!=0 && userName.length()!=0 && password.length()!=0
                    && rePassword.length()!=0) {
                if(!Utils.isEmailValid(email)) {
                    showErrorDialog(getResources().getString(R.string.error_invalid_email));
                    edEmail.requestFocus();
                } else if(password.length()<6) {
                    showErrorDialog(getResources().getString(R.string.error_password_count));
                    edPassword.requestFocus();
                }
                else if(!password.equals(rePassword)) {
                    showErrorDialog(getResources().getString(R.string.error_passowrd_not_much));
                    // On a mismatch the focus goes to the first password field, not the
                    // confirmation field.
                    edPassword.requestFocus();
                } else {
                    showLoadingDialog();
                    // A new ParseUser is built on each valid click; nothing from an earlier
                    // attempt is reused.
                    ParseUser parseUser= new ParseUser();
                    parseUser.setEmail(email);
                    parseUser.setPassword(password);
                    parseUser.setUsername(userName);
                    // LoginType email marks this sign-up path, with FacebookId "0" since no Facebook
                    // account is linked.
                    parseUser.put("LoginType", DataStore.LOGIN_TYPE_EMAIL);
                    parseUser.put("FacebookId","0");
                    parseUser.signUpInBackground(new SignUpCallback() {
                        @Override
                        public void done(ParseException e) {
                            Log.d(TAG, "Work here 1");
                            // Hidden before branching, so both success and failure clear the
                            // dialog.
                            hideLoadingDialog();
                            if(e==null) {
                                // After a successful signUpInBackground the new user is Parse's
                                // current user, so its session token is the one stored.
                                prefs.edit().putString("OBJECT",ParseUser.getCurrentUser().getSessionToken()).commit();
                                Utils.compareFavorite();
                                Utils.comparePlaylist();
                                Utils.moveToMainActivity(getActivity(),true);
                            } else {
                                // Every ParseException shows this same message, whatever its code.
                                showErrorDialog(getResources().getString(R.string.error_account_exist));
                            }
                        }
                    });
                }
            } else {
                showErrorDialog(getResources().getString(R.string.error_all_field));
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getView() returns the inflated root here.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

}
