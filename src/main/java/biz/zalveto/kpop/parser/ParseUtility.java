package biz.zalveto.kpop.parser;

import android.util.Log;

import biz.zalveto.kpop.object.YoutubeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the YouTube Data API answers into YoutubeItems. Text that is not such an answer gives an
 * empty list, or null for one item.
 */
public class ParseUtility {

	private static final String TAG = "ParseUtility";

	/**
	 * A playlistItems answer: the video id is in snippet.resourceId.
	 */
	public static List<YoutubeItem> parseYoutubePlaylist(String data) {
		List<YoutubeItem> items = new ArrayList<YoutubeItem>();
		try {
			JSONArray array = new JSONObject(data).getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject snippet = array.getJSONObject(i).getJSONObject("snippet");
				items.add(toItem(snippet.getJSONObject("resourceId").getString("videoId"), snippet));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseYoutubePlaylist: " + e.getMessage());
		}
		return items;
	}

	/**
	 * A search answer: the video id is in id.videoId.
	 */
	public static List<YoutubeItem> parseYoutubeSearch(String data) {
		List<YoutubeItem> items = new ArrayList<YoutubeItem>();
		try {
			JSONArray array = new JSONObject(data).getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(toItem(item.getJSONObject("id").getString("videoId"), item.getJSONObject("snippet")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseYoutubeSearch: " + e.getMessage());
		}
		return items;
	}

	/**
	 * A videos answer: the video id is the item's id.
	 */
	public static List<YoutubeItem> parseYoutubeFavorite(String data) {
		List<YoutubeItem> items = new ArrayList<YoutubeItem>();
		try {
			JSONArray array = new JSONObject(data).getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(toItem(item.getString("id"), item.getJSONObject("snippet")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseYoutubeFavorite: " + e.getMessage());
		}
		return items;
	}

	/**
	 * The first video of a videos answer, or null.
	 */
	public static YoutubeItem parseYouTubeInfo(String data) {
		List<YoutubeItem> items = parseYoutubeFavorite(data);
		return items.isEmpty() ? null : items.get(0);
	}

	private static YoutubeItem toItem(String videoId, JSONObject snippet) throws JSONException {
		String thumbnail = "";
		JSONObject thumbnails = snippet.optJSONObject("thumbnails");
		if (thumbnails != null) {
			JSONObject high = thumbnails.optJSONObject("high");
			if (high == null) {
				high = thumbnails.optJSONObject("default");
			}
			if (high != null) {
				thumbnail = high.optString("url");
			}
		}
		return new YoutubeItem(videoId, snippet.getString("title"), thumbnail);
	}
}
