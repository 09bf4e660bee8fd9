/*
 * The main screen shows five pages in a swipeable pager, with five floating buttons acting as
 * tabs, a header, and a sliding menu on the right side. Swiping and tapping a button both go
 * through onPress_fab. It highlights the button whose tag matches the page index and updates the
 * header title and icon. The activity also tracks connectivity in a static flag and runs two
 * timers: a repeating TimerControlTask and a self-rescheduling interstitial ad task. On destroy it
 * pushes local favorites and playlists to Parse before releasing the receiver and the timers.
 */
package biz.zalveto.kpop.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.adapter.PageAdapter;
import biz.zalveto.kpop.ads.BannerAd;
import biz.zalveto.kpop.ads.InterstitialAd;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.fragment.DrawableMenuFragment;
import biz.zalveto.kpop.fragment.SearchFragment;
import biz.zalveto.kpop.fragment.artistFragment.ActistFragment;
import biz.zalveto.kpop.fragment.hotfragment.HotFragment;
import biz.zalveto.kpop.fragment.subtitlefragment.OSTFragmentList;
import biz.zalveto.kpop.fragment.world.WorldFragment;
import biz.zalveto.kpop.network.NetworkStateReceiver;
import biz.zalveto.kpop.object.ParseObjectId;
import biz.zalveto.kpop.time.TimerControlTask;
import biz.zalveto.kpop.utils.Constants;
import biz.zalveto.kpop.utils.Utils;
import biz.zalveto.kpop.utils.tabpagerlib.RotateDownTransformer;
import biz.zalveto.kpop.utils.tabpagerlib.TranslateItem;
import biz.zalveto.kpop.view.CustomViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener {
    private FloatingActionButton fab_new, fab_artist, fab_setting, fab_search, fab_world;
    private ImageView img_menu_right, img_header;
    private InterstitialAd ad;
    /**
     * These page indices must match the order of the fragments in createViewPager, the integer
     * tags on the floating buttons, the order of list_fab_press_image and the cases in setHeader.
     */
    private final int FRAGMENT_HOT = 0, FRAGMENT_SEARCH = 1, FRAGMENT_WORLD = 2, FRAGMENT_ARTISH = 3, FRAGMENT_OST = 4;
    /**
     * This flag is static, so other code can read it without an instance; only the network
     * callbacks below write it.
     */
    public static boolean isInternetConnect;
    public CustomViewPager viewPager;
    public List<Fragment> fragments;
    private NetworkStateReceiver internet;
    public SlidingMenu menu;
    private int selectFragmentAt = 0;
    private PageAdapter mAdapter;
    /**
     * This maps each floating button to its normal icon. HashMap key order is not defined, so
     * onPress_fab finds the pressed button by its tag, not by its position here.
     */
    HashMap<FloatingActionButton, Integer> list_fab;
    List<Integer> list_fab_press_image;
    /**
     * This is true between onPause and onResume, and it is public so other code can check whether
     * the screen is in the foreground.
     */
    public boolean isPause = false;
    private Timer timer;
    private Timer adTimer;
    private TextView tv_title_header;
    private LinearLayout layoutBannerApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before anything touches views, and initValue must
        // run before onPress_fab reads list_fab. adsEveryMinute(10) schedules the first
        // interstitial ten minutes after creation.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initValue();
        initTimer();
        createViewPager();
        createDrawableMenu();
        initInternetStateChanged();
        onPress_fab(FRAGMENT_HOT);
        initBannerApp();
        adsEveryMinute(10);
    }

    private void initView() {
        setContentView(R.layout.activity_main);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        fab_new = (FloatingActionButton) findViewById(R.id.fab_new);
        fab_artist = (FloatingActionButton) findViewById(R.id.fab_artist);
        fab_setting = (FloatingActionButton) findViewById(R.id.fab_setting);
        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
        fab_world = (FloatingActionButton) findViewById(R.id.fab_world);
        img_menu_right = (ImageView) findViewById(R.id.img_menu_right);
        img_header = (ImageView) findViewById(R.id.img_header);
        tv_title_header = (TextView) findViewById(R.id.tv_title_header);
        layoutBannerApp = (LinearLayout) findViewById(R.id.layoutBannerApp);
    }

    private void initTimer() {
        timer = new Timer();
        TimerControlTask timeControl = new TimerControlTask(this);
        // The task receives this activity, first runs after Constants.TIME_SHOW_AD ms, then
        // repeats every Constants.TIME_TOTAL_SHOW_AD ms until onDestroy cancels the timer.
        timer.scheduleAtFixedRate(timeControl, Constants.TIME_SHOW_AD, Constants.TIME_TOTAL_SHOW_AD);
    }


    private void initListener() {
        fab_new.setOnClickListener(fab_onClick);
        fab_search.setOnClickListener(fab_onClick);
        fab_world.setOnClickListener(fab_onClick);
        fab_setting.setOnClickListener(fab_onClick);
        fab_artist.setOnClickListener(fab_onClick);
        // One listener serves the menu image and all five buttons; onClick tells the image apart
        // by its id.
        img_menu_right.setOnClickListener(fab_onClick);
    }

    /**
     * each fab contain value
     */
    private void initValue() {
        list_fab = new HashMap<>();
        list_fab.put(fab_new, R.drawable.new_n);
        list_fab.put(fab_search, R.drawable.ic_search_n);
        list_fab.put(fab_world, R.drawable.ic_world_white);
        list_fab.put(fab_artist, R.drawable.ic_artist_n);
        list_fab.put(fab_setting, R.drawable.ic_ost);

        // The pressed icons are indexed by page index, so index 2 gives ic_world_orange.
        list_fab_press_image = new ArrayList<>();
        list_fab_press_image.add(R.drawable.new_n_orange);
        list_fab_press_image.add(R.drawable.ic_search_n_orange);
        list_fab_press_image.add(R.drawable.ic_world_orange);
        list_fab_press_image.add(R.drawable.ic_artist_n_orange);
        list_fab_press_image.add(R.drawable.ic_ost_orange);
    }

    /**
     * create a custom view pager
     */
    private void createViewPager() {
        // The order of this list sets each page's index in the pager.
        fragments = new ArrayList<>();
        fragments.add(HotFragment.newInstance());
        fragments.add(new SearchFragment());
        fragments.add(WorldFragment.newInstance());
        fragments.add(ActistFragment.newInstance());
        fragments.add(new OSTFragmentList());
        mAdapter = new PageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        // With five pages and a limit of 5, every page stays alive once it is created, so swiping
        // never destroys a fragment.
        viewPager.setOffscreenPageLimit(5);
        try {
            // The transformer is built by reflection from the class held by TranslateItem; if that
            // fails, the error is printed and the pager keeps its default transition.
            viewPager.setPageTransformer(true, new TranslateItem(RotateDownTransformer.class).clazz.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * create drawable menu to right hand.
     */
    private void createDrawableMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.drawable_menu_slide);
        // Sliding stays off while the menu is closed so horizontal swipes reach the pager; the
        // listeners below turn it on only while the menu is open.
        menu.setSlidingEnabled(false);
        // transactionFragments toggles the menu itself, and the next line toggles it again, so
        // setup ends with the menu back in its starting state.
        transactionFragments(DrawableMenuFragment.newInstance(), R.id.menu_slide);
        menu.toggle();
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                menu.setSlidingEnabled(true);
            }
        });
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                menu.setSlidingEnabled(false);
            }
        });
    }

    private void initInternetStateChanged() {
        internet = new NetworkStateReceiver();
        internet.addListener(this);
        // Connectivity broadcasts reach networkAvailable and networkUnavailable through the
        // receiver's listener; onDestroy unregisters it.
        this.registerReceiver(internet, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * This replaces whatever is in viewResource and then toggles the menu, so menu must already
     * exist, and every caller also opens or closes the menu.
     */
    public void transactionFragments(Fragment fragment, int viewResource) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(viewResource, fragment);
        ft.commit();
        menu.toggle();
    }

    private void onPress_fab(int indexFab) {
        Log.d("Press_fab", "indexFab: " + indexFab);
        // Every button is first reset to the normal color and its own icon, then the one whose tag
        // parses to indexFab is recolored. For example, indexFab 3 gives the button tagged "3" the
        // icon ic_artist_n_orange and the header "artist". Tags must be integer strings, or
        // Integer.parseInt throws.
        List<FloatingActionButton> keys = new ArrayList<>(list_fab.keySet());
        FloatingActionButton fab = null;
        for (int i = 0; i < keys.size(); i++) {
            final FloatingActionButton key = keys.get(i);
            key.setColorNormal(ContextCompat.getColor(getApplicationContext(), R.color.fab_color));
            key.setIcon(list_fab.get(key));
            if (Integer.parseInt(keys.get(i).getTag().toString()) == indexFab) {
                fab = keys.get(i);
                Log.d("Press_fab", "i: " + fab.getTag());
            }
        }
        fab.setColorNormal(getResources().getColor(R.color.fab_pressed));
        fab.setIcon(list_fab_press_image.get(indexFab));
        setHeader(indexFab);
    }

    FloatingActionButton.OnClickListener fab_onClick = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a button, the tag is both the highlight index and the pager position. When the
            // page changes, setCurrentItem also fires onPageSelected, which runs onPress_fab
            // again.
            if (v.getId() == R.id.img_menu_right) {
                menu.toggle();
            } else {
                if (v instanceof FloatingActionButton) {
                    onPress_fab(Integer.parseInt(v.getTag().toString()));
                    viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
                }
            }
        }
    };

    @Override
    public void networkAvailable() {
        isInternetConnect = true;
    }


    @Override
    public void networkUnavailable() {
        isInternetConnect = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and button taps arrive here, which keeps selectFragmentAt and the button
        // highlight in step with the visible page.
        selectFragmentAt = position;
        onPress_fab(position);
        if (selectFragmentAt == FRAGMENT_ARTISH) {
            ActistFragment.newInstance().initValue();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean doubleBackToExitPressedOnce;

    /**
     * The first back press shows a toast and sets the flag; a second press within 2000 ms finishes
     * the activity. For example, presses at 0 ms and 1500 ms exit, but a second press at 2500 ms
     * only shows the toast again, because the posted Runnable has cleared the flag by then.
     */
    private void exit() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            Utils.showToast(getApplicationContext(), R.string.exit_toast);
            this.doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the count badge on the app's launcher icon each time the screen comes back.
        ShortcutBadger.removeCount(getApplicationContext());
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // The Parse sync runs before the receiver is unregistered and the timers are cancelled, and
        // super.onDestroy comes last.
        Log.d("fav", "objectId:" + ParseObjectId.newInstance().getFavoriteObjectId());
        refreshFavoriteParse();
        refreshPlaylist();
        unregisterReceiver(internet);
        // Both timers are cancelled so their tasks stop calling into a destroyed activity;
        // onCreate sets both fields.
        timer.cancel();
        adTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses never finish the activity directly; they go through the two-press check in
        // exit.
        exit();
    }

    private void initInterstitialAds() {
        // Each call replaces ad with a new InterstitialAd and shows it, unless
        // Utils.isClickInterstitialAds is set.
        if (!Utils.isClickInterstitialAds) {
            ad = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID");
            ad.showAd();
        }
    }

    /**
     * Each call makes a new one-shot Timer, kept in adTimer for onDestroy to cancel. It reschedules
     * itself only when no ad exists or the current ad is not showing, so the chain stops while an
     * ad is shown. Later runs use Constants.TIME_SHOW_AD as the minute count.
     */
    private void adsEveryMinute(int minute) {
        adTimer = new Timer();
        TimerTask timelyTask = new TimerTask() {
            @Override
            public void run() {
                if (ad == null) {
                    // Timer tasks run on the timer's own thread, so ad creation and rescheduling
                    // are posted to the UI thread; the two branches do the same work.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initInterstitialAds();
                            adsEveryMinute(Constants.TIME_SHOW_AD);
                        }
                    });
                } else if (!ad.isShow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initInterstitialAds();
                            adsEveryMinute(Constants.TIME_SHOW_AD);
                        }
                    });
                }
            }
        };
        // Minutes become milliseconds, so 10 gives 10 * 1000 * 60 = 600000 ms. The int product
        // overflows above 35791 minutes.
        adTimer.schedule(timelyTask, minute * 1000 * 60);
    }

    private void initBannerApp() {
        // The banner is placed into layoutBannerApp once, during onCreate.
        BannerAd bannerAd = new BannerAd(getApplicationContext(), layoutBannerApp, "YOUR_BANNER_AD_UNIT_ID");
        bannerAd.showAd();
    }

    private void setHeader(int index) {
        // An index outside 0 to 4 matches no case, so the header keeps its old text and icon but
        // is still invalidated. The world page uses movie_n as its header icon, not its button's
        // icon.
        switch (index) {
            case FRAGMENT_HOT:
                tv_title_header.setText(getResources().getString(R.string.kpop));
                img_header.setImageResource(R.drawable.new_n);
                break;
            case FRAGMENT_SEARCH:
                tv_title_header.setText(getResources().getString(R.string.search));
                img_header.setImageResource(R.drawable.ic_search_n);
                break;
            case FRAGMENT_WORLD:
                tv_title_header.setText(getResources().getString(R.string.new_feed));
                img_header.setImageResource(R.drawable.movie_n);
                break;
            case FRAGMENT_ARTISH:
                tv_title_header.setText(getResources().getString(R.string.artist));
                img_header.setImageResource(R.drawable.ic_artist_n);
                break;
            case FRAGMENT_OST:
                tv_title_header.setText(getResources().getString(R.string.ost));
                img_header.setImageResource(R.drawable.ic_ost);
                break;
        }
        img_header.invalidate();
    }

    /**
     * replaces the video keys of the user's Favorite object on Parse
     * with the favorites from the local database.
     */
    private void refreshFavoriteParse() {
        // Nothing is synced without a logged-in Parse user.
        if (ParseUser.getCurrentUser() != null) {
            ParseObject parseFavorite = ParseObject.createWithoutData("Favorite", ParseObjectId.newInstance().getFavoriteObjectId());
            try {
                // createWithoutData builds a reference from the stored id without a network call;
                // fetchIfNeeded then loads the object on the calling thread. If the fetch fails,
                // the error is printed and put and save still run.
                parseFavorite.fetchIfNeeded().remove("VideoKeys");
            } catch (com.parse.ParseException e) {
                e.printStackTrace();
            }
            // The list comes from the local database for the current user's id; saveInBackground
            // returns at once and saves asynchronously.
            parseFavorite.put("VideoKeys", DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
            parseFavorite.saveInBackground();
        }
    }

    private void refreshPlaylist() {
        if (ParseUser.getCurrentUser() != null) {
            // The map links each Parse playlist object id to a local playlist id. An entry with
            // value 4 sends local playlist 4's video keys to that object.
            HashMap<String, Integer> playlistParse = ParseObjectId.newInstance().getPlaylistParse();
            for (String objectId : playlistParse.keySet()) {
                try {
                    ParseObject playlist = ParseObject.createWithoutData("Playlists", objectId).fetchIfNeeded();
                    List<String> videoKeys = DataSource.getInstance().getListPlayListVideoKeys(playlistParse.get(objectId));
                    Log.d("Refresh", "size:" + videoKeys.size());
                    playlist.remove("VideoKeys");
                    playlist.put("VideoKeys", videoKeys);
                    playlist.saveInBackground();
                } catch (com.parse.ParseException e) {
                    Log.d("Refresh", "Error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
