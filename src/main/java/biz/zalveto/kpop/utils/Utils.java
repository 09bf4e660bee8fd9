/*
 * Holds static helpers used by the screens: intents for the main screen, the store, sharing and
 * sign-in; YouTube Data API URLs, fetched as text for ParseUtility to read; and two background
 * syncs between the local DataSource and the current user's Parse rows. Both syncs do nothing
 * without a signed-in user and store the Parse object ids they learn in ParseObjectId for later
 * use.
 */
package biz.zalveto.kpop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.BaseActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.SignInUpActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.dialog.AlertDialogg;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.object.ParseObjectId;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.object.YoutubeItem;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Set when the user leaves the app through an interstitial; TimerControlTask clears it.
	 */
	public static boolean isClickInterstitialAds = false;

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Opens the main screen and closes the caller; isLogin is true after a sign-in.
	 */
	public static void moveToMainActivity(Activity activity, boolean isLogin) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing the caller after the start means Back does not return to it.
		activity.finish();
	}

	/**
	 * True when not connected, and then the user is told so.
	 */
	public static boolean internetNotConnect(Activity activity, boolean connected) {
		// For example, connected=false shows the toast and returns true, so a caller can stop with
		// a single if.
		if (!connected) {
			showToast(activity, R.string.no_internet_connection);
		}
		return !connected;
	}

	public static void openAppStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// The context may not be an Activity, and starting an activity from a context that is not
		// an Activity needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the market: scheme, the same intent is aimed at the store's web
			// page instead.
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks the user to sign in; yes opens the sign-in screen.
	 */
	public static void showLoginDialog(final BaseActivity activity) {
		new AlertDialogg(activity, R.string.yes, R.string.no, R.string.login_required).show(new DialogListener() {
			@Override
			public void onReturn(Object result) {
				// The listener ignores the result it is given and always opens the sign-in screen.
				activity.startActivity(new Intent(activity, SignInUpActivity.class));
			}
		});
	}

	public static void startNewActivityWithData(Activity activity, Class<?> cls, String key, String data) {
		Intent intent = new Intent(activity, cls);
		// The data is passed as a single string extra under the caller's key.
		intent.putExtra(key, data);
		activity.startActivity(intent);
	}

	public static void shareLink(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
		// The chooser is started with the new-task flag for the same reason as in openAppStore.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	// YouTube ------------------------------------------------------------------------------

	/**
	 * The body of a GET, or empty text when it fails.
	 */
	public static String readJSONFeed(String url) {
		// Lines are joined without separators, which is fine for JSON because raw line breaks
		// cannot occur inside JSON strings.
		StringBuilder builder = new StringBuilder();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 15 seconds, one for connecting and one for waiting on data.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// A non-200 answer gives empty text, and ParseUtility turns empty text into an empty
			// list.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
		} catch (Exception e) {
			// Any failure also gives empty text, so callers cannot tell a failed request from an
			// empty body.
			Log.e(TAG, "readJSONFeed: " + e.getMessage());
			return "";
		}
		return builder.toString();
	}

	/**
	 * The videos call for these ids.
	 */
	public static String getSingleInfoUrl(List<String> videoIds) {
		// The ids are joined with commas and not encoded. For example, ["a","b"] gives
		// "videos?part=snippet&id=a,b&key=…" after the base URL.
		return Constants.YOUTUBE_API_URL + "videos?part=snippet&id=" + TextUtils.join(",", videoIds)
				+ "&key=" + Constants.YOUTUBE_API_KEY;
	}

	public static String getPlaylistUrl(String playlistId) {
		// At most 50 items come back, and the URL has no page token, so only the first page is
		// fetched.
		return Constants.YOUTUBE_API_URL + "playlistItems?part=snippet&maxResults=50&playlistId=" + encode(playlistId)
				+ "&key=" + Constants.YOUTUBE_API_KEY;
	}

	public static String getSearchUrl(String words) {
		// type=video limits results to videos, which matches parseYoutubeSearch reading the id
		// from id.videoId.
		return Constants.YOUTUBE_API_URL + "search?part=snippet&type=video&maxResults=50&q=" + encode(words)
				+ "&key=" + Constants.YOUTUBE_API_KEY;
	}

	private static String encode(String text) {
		try {
			// Form encoding turns "k pop" into "k+pop". If the encoder throws, the text is
			// returned unchanged.
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * The video's watch page.
	 */
	public static String getUrlYoutubeURL(String videoId) {
		return "https://www.youtube.com/watch?v=" + videoId;
	}

	/**
	 * Index of the video with this key, or -1.
	 */
	public static int getIndexItemInListByVideoKey(List<YoutubeItem> items, String videoKey) {
		// This is a linear scan: with duplicate ids the first index wins, and an empty list gives
		// -1.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getVideoId().equals(videoKey)) {
				return i;
			}
		}
		return -1;
	}

	// Sync with Parse --------------------------------------------------------------------------

	/** A new Favorite row of this user with these video keys, shared on World with no votes. */
	public static ParseObject newFavorite(ParseUser user, List<String> keys) {
		// The row is only built here; the caller must save it.
		ParseObject favorite = new ParseObject(DataStore.PARSE_FAVORITE);
		favorite.put("UserId", user);
		favorite.put("VideoKeys", keys);
		favorite.put("isWorld", 1);
		favorite.put("voter", new ArrayList<String>());
		favorite.put("voterCount", 0);
		return favorite;
	}

	/**
	 * Finds the user's Favorite row and keeps its id. A new user gets a row with the local keys; a
	 * new install gets the row's keys locally; otherwise the local keys replace the row's keys.
	 */
	public static void compareFavorite() {
		final ParseUser user = ParseUser.getCurrentUser();
		if (user == null) {
			return;
		}
		// Only the first matching row is used, even if the query finds several.
		ParseQuery<ParseObject> query = ParseQuery.getQuery(DataStore.PARSE_FAVORITE);
		query.whereEqualTo("UserId", user);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e != null) {
					Log.e(TAG, "compareFavorite: " + e.getMessage());
					return;
				}
				// These are the favourites stored locally under this user's id.
				List<String> localKeys = DataSource.getInstance().getFavorites(user.getObjectId());
				final ParseObject favorite;
				// A user with no row gets one holding the local keys, even an empty list, and it
				// is saved below.
				if (objects.isEmpty()) {
					favorite = newFavorite(user, localKeys);
				} else {
					favorite = objects.get(0);
					ParseObjectId.newInstance().setFavoriteObjectId(favorite.getObjectId());
					// An empty local list means a new install: the row's keys are copied down, and
					// the method returns without saving, so the row stays as it is.
					if (localKeys.isEmpty()) {
						List<String> keys = favorite.getList("VideoKeys");
						if (keys != null) {
							DataSource.getInstance().createFavorite(keys, user.getObjectId());
						}
						return;
					}
					// Otherwise the local keys overwrite the row's keys.
					favorite.put("VideoKeys", localKeys);
				}
				favorite.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							// A new row has no object id until it is saved, so the id is stored
							// again here.
							ParseObjectId.newInstance().setFavoriteObjectId(favorite.getObjectId());
						}
					}
				});
			}
		});
	}

	/**
	 * Maps the user's Playlists rows to local playlists; a row with no local playlist (a new
	 * install) becomes one, and its new local id is saved back.
	 */
	public static void comparePlaylist() {
		final ParseUser user = ParseUser.getCurrentUser();
		if (user == null) {
			return;
		}
		ParseQuery<ParseObject> query = ParseQuery.getQuery(DataStore.PARSE_PLAYLISTS);
		query.whereEqualTo("UserId", user);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e != null) {
					Log.e(TAG, "comparePlaylist: " + e.getMessage());
					return;
				}
				DataSource ds = DataSource.getInstance();
				List<Long> localIds = new ArrayList<>();
				// These are the ids of this user's local playlists, used to tell which rows
				// already have a local copy.
				for (PlaylistItem item : ds.getListPlayListItem(user.getObjectId())) {
					localIds.add(item.getPlaylistId());
				}
				// The map is read, extended with each row, and written back below.
				HashMap<String, Integer> playlistParse = ParseObjectId.newInstance().getPlaylistParse();
				for (ParseObject row : objects) {
					long localId = row.getLong("LocalId");
					// A row whose LocalId matches none of the local ids is rebuilt locally as a
					// playlist with the row's name and videos.
					if (!localIds.contains(localId)) {
						PlaylistItem item = ds.createPlaylistItem(row.getString("PlaylistName"), user.getObjectId());
						List<String> keys = row.getList("VideoKeys");
						if (keys != null) {
							ds.createPlaylistVideo(item.getPlaylistId(), keys);
						}
						localId = item.getPlaylistId();
						// The new local id is saved to the row so the next run finds the match.
						row.put("LocalId", localId);
						row.saveInBackground();
					}
					// The map goes from the row's object id to its local id as an int. For
					// example, row "abc" with LocalId 3 gives "abc"→3.
					playlistParse.put(row.getObjectId(), (int) localId);
				}
				ParseObjectId.newInstance().setPlaylistParse(playlistParse);
			}
		});
	}
}
