/*
 * Runs once when the process starts, before any activity opens. It prepares the Parse client, the
 * Facebook login helper, the shared database connection and the image loader, so every screen can
 * use them.
 */
package biz.zalveto.kpop;

import android.app.Application;

import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.MySQLiteHelper;
import biz.zalveto.kpop.utils.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;

/**
 * The app's start: Parse, Facebook login, the local database and the image loader.
 */
public class KpopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(Constants.PARSE_APPLICATION_ID)
                .clientKey(Constants.PARSE_CLIENT_KEY)
                .server(Constants.PARSE_SERVER_URL)
                .build());
        // Comes after Parse.initialize, since the Facebook helper works on top of the Parse
        // client.
        ParseFacebookUtils.initialize(this);
        // The singleton needs its helper before getInstance is called. The database is then opened
        // once here for the whole app.
        DataSource.initializeInstance(new MySQLiteHelper(this));
        DataSource.getInstance().openDatabase();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
