/*
 * Downloads JSON text on a background thread through Utils.readJSONFeed, then on the UI thread
 * hides the optional loading view and picks a parser by matching type against the DataStore type
 * strings. The parsed result goes to listener.onRead; a type that matches none of the four
 * branches means the listener is never called.
 */
package biz.zalveto.kpop.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.parser.ParseUtility;
import biz.zalveto.kpop.utils.Utils;

public class AsynTask extends AsyncTask<String, String, String> {

	private String url;
	private LinearLayout loading;
	private AsynTaskListener listener;
	private String type;

	public AsynTask(Context context, String type,String url, LinearLayout loading,
			AsynTaskListener listener) {

		this.listener = listener;
		this.url = url;
		this.loading = loading;
		this.type = type;
		
	}

	@Override
	protected void onPreExecute() {

		// The loading view is optional; a null is skipped here and in onPostExecute.
		if(loading != null){
			loading.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {

		// The execute arguments are ignored; the URL always comes from the constructor.
		return Utils.readJSONFeed(url);
	}

	@Override
	protected void onPostExecute(String data) {

		super.onPostExecute(data);
		
		if(loading != null){
			loading.setVisibility(View.GONE);
		}

		// The comparison ignores case, so "LIST" selects the same playlist parser as "list".
		if (type.equalsIgnoreCase(DataStore.TYPE_LIST)) {

			listener.onRead(ParseUtility.parseYoutubePlaylist(data));
			
		} else if (type.equalsIgnoreCase(DataStore.TYPE_SEARCH)) {

			listener.onRead(ParseUtility.parseYoutubeSearch(data));
			
		} else if (type.equalsIgnoreCase(DataStore.TYPE_INFO_MORE)) {

			listener.onRead(ParseUtility.parseYouTubeInfo(data));

		}else if (type.equalsIgnoreCase(DataStore.TYPE_INFO)) {
			
			listener.onRead(ParseUtility.parseYoutubeFavorite(data));

		}
		
	}

}
