/*
 * Splash screen that waits for connectivity, checks this app's published Android version in the
 * Parse "version" class, and then preloads content before routing the user. onCreate finds the
 * views, clears the YouTube lists in DataStore, starts the loading animation and registers a
 * connectivity receiver, whose callbacks drive everything after that. networkAvailable starts a
 * strict chain of background queries (version, then Kpop items, then Entertainment items), where
 * each step starts the next only from its success callback and writes into static DataStore lists.
 * The chain ends in moveToNextScreen, which opens sign-in or restores the stored Parse user and
 * opens the main screen; an outdated build gets an update dialog instead.
 */
package biz.zalveto.kpop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.network.NetworkStateReceiver;
import biz.zalveto.kpop.object.EntertainmentItem;
import biz.zalveto.kpop.object.KpopItem;
import biz.zalveto.kpop.utils.Utils;

import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    ImageView iv;
    ImageView imgAnimLoading;
    TextView tvStatus;
    TextView tvInformation;

    private Handler handler;
    private Runnable runnable;
    AnimationDrawable animation;
    /**
     * AppCode read from the server's version row; the installed build must be at least this for
     * loading to go on.
     */
    private int versionCode;
    private NetworkStateReceiver internet;

    /**
     * Shared by every navigation path; each one sets it, starts the target activity and finishes
     * this one so Back doesn't return to the splash.
     */
    Intent intent = null;
    /**
     * Filled by moveToNextScreen; a missing FIRST_RUN_EPOP key reads as true.
     */
    boolean firstRun;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // initView must run before startAnimationLoading and initParam, which both use the views
        // it finds.
        initView();
        initValue();
        startAnimationLoading();
        // Registering here makes the network callbacks the trigger for the version check and the
        // loading chain.
        initInternetStateChanged();
        initParam();
    }

    private void initValue() {
        // Fresh empty lists each time the splash is created, so content from an earlier session
        // isn't carried over.
        DataStore.YoutubeHotItem = new ArrayList<>();
        DataStore.YoutubePopItem = new ArrayList<>();
    }

    private void initParam() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half of each screen dimension; e.g. a 1080x1920 pixel screen gives a 540x960 image. The
        // params are changed in place during onCreate, before the first layout pass.
        iv.getLayoutParams().height = metrics.heightPixels / 2;
        iv.getLayoutParams().width = metrics.widthPixels / 2;
    }

    private void initView() {
        iv = (ImageView) findViewById(R.id.iv);
        imgAnimLoading = (ImageView) findViewById(R.id.imgAnimLoading);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvInformation = (TextView) findViewById(R.id.tvInformation);
    }

    /**
     * Posts getDataFromParseKpopItem after a one-second delay on a Handler bound to the calling
     * thread's looper, so the version check is skipped on this path.
     */
    private void doTask() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getDataFromParseKpopItem();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private boolean parseToBoolean(String bool) {
        // True only for "1"; any other text, such as "0" or "true", gives false, and a null
        // argument throws.
        return bool.equalsIgnoreCase("1");
    }

    private void moveToNextScreen() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An absent key defaults to true, so a fresh install counts as the first run.
        firstRun = prefs.getBoolean("FIRST_RUN_EPOP", true);

        if (firstRun) {
            // Subscribes once to the push channel; the flag is then committed synchronously so
            // later launches skip this.
            ParsePush.subscribeInBackground("KPOP");
            prefs.edit().putBoolean("FIRST_RUN_EPOP", false).commit();
        }
        // The stored Parse user value; empty means no saved login, so sign-in is shown.
        String object_id = prefs.getString("OBJECT", "");
        if (object_id.equalsIgnoreCase("")) {
            intent = new Intent(this, SignInUpActivity.class);
            startActivity(intent);
            finish();

        } else {
            getUser(object_id);
        }

    }

    /**
     * With a cached Parse user, favorites and playlist are compared and the main screen opens at
     * once. Otherwise the stored value is passed to becomeInBackground, and the main screen opens
     * only if that succeeds; else sign-in is shown.
     */
    private void getUser(String _id) {
        if (ParseUser.getCurrentUser() != null) {
            Utils.compareFavorite();
            Utils.comparePlaylist();
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            ParseUser.becomeInBackground(_id, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e == null) {
                        Utils.compareFavorite();
                        Utils.comparePlaylist();
                        intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The stored session no longer holds: sign in again.
                        intent = new Intent(WelcomeActivity.this, SignInUpActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    public void startAnimationLoading() {
        // The layout's drawable must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) imgAnimLoading.getDrawable();
        animation.start();
    }

    private void initInternetStateChanged() {
        internet = new NetworkStateReceiver();
        internet.addListener(this);
        registerReceiver(internet, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void networkAvailable() {
        // Each call starts the whole chain again from the version query.
        tvStatus.setText(getResources().getString(R.string.Lloading));
        getFromParseVersion();
    }

    @Override
    public void networkUnavailable() {
        tvStatus.setText(getResources().getString(R.string.no_internet_connection));
        // Nothing is loaded here; loading starts only from networkAvailable.
        Utils.internetNotConnect(this, false);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initInternetStateChanged so the receiver doesn't outlive
        // the activity.
        unregisterReceiver(internet);
        super.onDestroy();
    }

    private void getFromParseVersion() {
        Log.d("Welcomee", "Work here");
        // Matches the row for this app and platform; only the first match in the result is used.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("version");
        query.whereEqualTo("AppName", "Kpop");
        query.whereEqualTo("Type", "android");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    // On failure only a log line is written; the chain stops and the splash stays
                    // up.
                    Log.e("Welcomee", "Parse Error:" + e.getLocalizedMessage());
                } else {
                    ParseObject poster = list.get(0);
                    // Read through toString, so AppCode stored either as a number or as numeric
                    // text parses.
                    versionCode = Integer.parseInt(poster.get("AppCode").toString());
                    tvInformation.setText(poster.get("WelcomeText").toString());
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int versionCodeApp = pInfo.versionCode;
                        // E.g. installed versionCode 12 against AppCode 13 shows the update
                        // dialog; 13 or higher goes on to load the items.
                        if (versionCodeApp >= versionCode) {
                            getDataFromParseKpopItem();
                        } else {
                            showConfirmDialog();
                        }
                    } catch (Exception e1) {
                        Log.e("Welcomee", "error:" + e1.getLocalizedMessage());
                    }
                }
            }
        });
    }

    private void getDataFromParseKpopItem() {
        // Both lists are replaced before the query, so the Entertainment step always appends to a
        // fresh list.
        DataStore.kpopItems = new ArrayList<KpopItem>();
        DataStore.entItems = new ArrayList<EntertainmentItem>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Kpop");
        // Only rows with show equal to 1 are loaded.
        query.whereEqualTo("show", 1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    Log.e("Welcomee", "Parse Error:" + e.getLocalizedMessage());
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject poster = list.get(i);

                        // Each row needs a numeric kpopId and an ImageCover that is a ParseFile;
                        // only the image URL is kept, not the file.
                        int kpopId = Integer.parseInt(poster.get("kpopId").toString());
                        String kpopName = poster.get("kpopName").toString();
                        String keyYoutube = poster.get("keyYoutube").toString();
                        String type = poster.get("type").toString();
                        ParseFile image = (ParseFile) poster.get("ImageCover");
                        String imageUrl = image.getUrl();

                        DataStore.kpopItems.add(new KpopItem(kpopId, kpopName, keyYoutube, type, imageUrl));
                    }
                    // Started only after every Kpop row is stored, so the next screen sees both
                    // lists loaded.
                    getDataFromParseEntItem();

                }
            }
        });

    }

    private void getDataFromParseEntItem() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Entertainment");
        query.whereEqualTo("show", 1);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    Log.e("Welcomee", "Parse Error:" + e.getLocalizedMessage());
                    // A failed query returns without navigating, which leaves the user on the
                    // splash.
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    ParseObject poster = list.get(i);

                    int entId = Integer.parseInt(poster.get("EntId").toString());
                    String entName = poster.get("EntName").toString();
                    ParseFile image = (ParseFile) poster.get("EntImage");
                    String entImagePath = image.getUrl();

                    DataStore.entItems.add(new EntertainmentItem(entId, entName, entImagePath));
                }
                // Routing happens only after both item queries succeed.
                moveToNextScreen();
            }
        });
    }

    private void showConfirmDialog() {
        // Only a positive button is set, and it opens the store without finishing this activity.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.new_version));
        alertDialog.setMessage(getResources().getString(R.string.update_app));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the application context and this app's own package name for the store
                // listing.
                Utils.openAppStore(getApplicationContext(), getApplicationContext().getPackageName());
            }
        });
        alertDialog.show();
    }
}
