/*
 * Keeps one shared SQLite connection behind a singleton: initializeInstance must run once with the
 * helper before getInstance, and openDatabase and closeDatabase count their calls, so the
 * connection opens on the first open and closes only when every open has a matching close. The
 * data methods all use the static database field directly, so they need a prior openDatabase.
 * Favorites are rows of video key and user id. Playlists belong to a user, and playlist videos
 * link a video key to a playlist id.
 */
package biz.zalveto.kpop.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.object.PlaylistVideo;

import java.util.ArrayList;
import java.util.List;

public class DataSource { 
	
	private static DataSource instance;
	private static MySQLiteHelper dbHelper;
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase.
	 */
	private int mOpenCounter;
	private static SQLiteDatabase database;
	
	
	public static synchronized void initializeInstance(MySQLiteHelper helper) {
	    // Only the first call counts; later calls with another helper are ignored.
	    if (instance == null) {
	        instance = new DataSource();
	        dbHelper = helper;
	    }
	}

	public static synchronized DataSource getInstance() {
	    if (instance == null) {
	        throw new IllegalStateException(DataSource.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
	    }

	    return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
	    mOpenCounter++;
	    // Nested opens share one connection: two openDatabase calls raise the count to 2 but fetch
	    // the writable database only once.
	    if(mOpenCounter == 1) {
	        // Opening new database
	        database = dbHelper.getWritableDatabase();
	    }
	    return database;
	}

	public synchronized void closeDatabase() {
	    mOpenCounter--;
	    // Pairs with openDatabase; the connection closes only when the count falls back to zero.
	    if(mOpenCounter == 0) {
	        // Closing database
	    	database.close();
	        
	    }
	}
	
	
	// Favorite -------------------------------------------------------------------------
	
		public String createFavorite(String videoKey,String userID) {
			
			// There is no uniqueness check, so adding the same key twice for a user stores two
			// rows; isFavorited stays true, and the delete below removes both.
			ContentValues values = new ContentValues();
			values.put(MySQLiteHelper.COLUMN_VIDEO_KEY, videoKey);
			values.put(MySQLiteHelper.COLUMN_USER_ID, userID);
			
			database.insert(MySQLiteHelper.TABLE_FAVORITE, null,values);
			
			// Returns the key it was given, not the inserted row id.
			return videoKey;
		}
		
		
		/**
		 * Each key is a separate insert, with no transaction around them.
		 */
		public List<String> createFavorite(List<String> videoKeys,String userID) {
			
			for(int i = 0; i < videoKeys.size(); i++){
				createFavorite(videoKeys.get(i),userID);
			}
			
			return videoKeys;
		}
		
		public void deleteFavorite(String videoKey,String userID) {
			
			// Removes every row matching both key and user, duplicates included.
			database.delete(MySQLiteHelper.TABLE_FAVORITE, MySQLiteHelper.COLUMN_VIDEO_KEY + " = ? AND " + MySQLiteHelper.COLUMN_USER_ID + " = ?",
					new String[]{String.valueOf(videoKey), String.valueOf(userID)});
		}
		
		public void deleteFavorite() {
			
			// With no where clause, the favorites of every user are removed.
			database.delete(MySQLiteHelper.TABLE_FAVORITE, null,null);
		}
		
		public List<String> getFavorites(String userID) {
			
			List<String> items = new ArrayList<String>();
			
			String SQL = "SELECT * FROM " + MySQLiteHelper.TABLE_FAVORITE + " where "+MySQLiteHelper.COLUMN_USER_ID+" = ?";

			Log.d("SQL", "SQL:"+SQL);

			Cursor cursor = database.rawQuery(SQL, new String[]{String.valueOf(userID)});
			
			// When nothing matches, moveToFirst fails and isAfterLast is true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {

				// Index 1 is the video key because the favorite table lists the user id first and
				// the video key second.
				String item = cursor.getString(1);
				Log.d("SQL", "item:"+item);

				items.add(item);

				cursor.moveToNext();  
			}
			
			if (cursor != null && !cursor.isClosed()) {
			    cursor.close();
			}
			
			return items;
		}
		
		public boolean isFavorited(String videoKey,String userID) {
			
			String SQL = "SELECT * FROM " + MySQLiteHelper.TABLE_FAVORITE + " where " + MySQLiteHelper.COLUMN_VIDEO_KEY + " = ? AND "+MySQLiteHelper.COLUMN_USER_ID+" = ?";

			Cursor cursor = database.rawQuery(SQL, new String[]{String.valueOf(videoKey), String.valueOf(userID)});
			
			int count = cursor.getCount();
			cursor.close();
			// Any number of matching rows, duplicates included, counts as favorited.
			return count >= 1;
			
		}
	
	
	
	// PlayListItem -----------------------------------------------------------------------

	public PlaylistItem createPlaylistItem(String title,String userID) {
		
		// The 0 id is only a placeholder until the insert below returns the new row id;
		// SQLiteDatabase.insert returns -1 on failure, and that value would become the id.
		PlaylistItem item = new PlaylistItem(0, title);
		
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_PLAYLIST_NAME, item.getTitle());
		values.put(MySQLiteHelper.COLUMN_USER_ID, userID);
		
		long insertId = database.insert(MySQLiteHelper.TABLE_PLAYLIST, null,values);
		
		item.setPlaylistId(insertId);
		
		return item;
	}
	
	public void deletePlaylistItem(long id,String userID) {
		
		// The playlist row goes only if it belongs to userID, while the second delete removes that
		// playlist's video rows with no user filter.
		database.delete(MySQLiteHelper.TABLE_PLAYLIST, MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + id+ " AND "+MySQLiteHelper.COLUMN_USER_ID + "= ?",
				new String[]{String.valueOf(userID)});
		database.delete(MySQLiteHelper.TABLE_VIDEO, MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + id, null);
	}
	
	public void deletePlaylistItem(PlaylistItem item,String userID) {
		
		long id =  item.getPlaylistId();
		// Same two deletes as the id overload, using the item's stored playlist id.
		database.delete(MySQLiteHelper.TABLE_PLAYLIST, MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + id+ " AND "+MySQLiteHelper.COLUMN_USER_ID + "= ?",
				new String[]{String.valueOf(userID)});
		database.delete(MySQLiteHelper.TABLE_VIDEO, MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + id, null);
	}
	
	public void upldatePlaylistItem(long playlistId, String newTitle,String userID) {
		
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_PLAYLIST_NAME, newTitle);
		// The rename applies only when the playlist id and the user both match; otherwise no row
		// changes.
		database.update(MySQLiteHelper.TABLE_PLAYLIST, values,MySQLiteHelper.COLUMN_PLAYLIST_ID + "=" + playlistId+ " AND "+MySQLiteHelper.COLUMN_USER_ID + "= ?",
				new String[]{String.valueOf(userID)});
	}		
	
	
	public List<PlaylistItem> getListPlayListItem(String userID) {
		
		List<PlaylistItem> items = new ArrayList<PlaylistItem>();
		
		// Highest playlist id first; since the id is the table's rowid-backed key, that is usually
		// the most recently created playlist.
		String SQL = "SELECT * FROM " + MySQLiteHelper.TABLE_PLAYLIST + " WHERE "+MySQLiteHelper.COLUMN_USER_ID+ "= ? ORDER BY " + MySQLiteHelper.COLUMN_PLAYLIST_ID + " DESC";
		
		Cursor cursor = database.rawQuery(SQL, new String[]{String.valueOf(userID)});
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			PlaylistItem item = cursorToPlaylistItem(cursor);
			
			items.add(item);
			
			cursor.moveToNext();  
		}
		
		if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		}
		
		return items;
	}
	
	private PlaylistItem cursorToPlaylistItem(Cursor cursor) {
		
		PlaylistItem item = new PlaylistItem();
		
		// Column 0 is playlist_id and column 2 the name; column 1, the user id, is not read.
		item.setPlaylistId(cursor.getLong(0));
		item.setTitle(cursor.getString(2));
		
		return item;
	}
	
	
	// PlaylistVideo -----------------------------------------------------------------------------------
	
	public void createPlaylistVideo(long playlistId,List<String> videoKeys){
		// One insert per key with no duplicate check; searchVideo can test whether a key is
		// already in the playlist.
		for(int i = 0; i < videoKeys.size(); i++){
			createPlaylistVideo(playlistId,videoKeys.get(i));
		}
	}
	
	

	public PlaylistVideo createPlaylistVideo(long playlistId,String videoKey) {
		
		PlaylistVideo item = new PlaylistVideo(playlistId, videoKey);
		
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_PLAYLIST_ID, item.getPlaylistId());
		values.put(MySQLiteHelper.COLUMN_VIDEO_KEY, item.getVideoKey());
		
		long insertId = database.insert(MySQLiteHelper.TABLE_VIDEO, null,values);
		
		// The rowid returned by insert becomes the video id, which deletePlaylistVideo uses later.
		item.setVideoId(insertId);
		
		return item;
	}
	
	public void deletePlaylistVideo(PlaylistVideo item) {
		
		long id =  item.getVideoId();
		database.delete(MySQLiteHelper.TABLE_VIDEO, MySQLiteHelper.COLUMN_VIDEO_ID + " = " + id, null);
	}
	
	public List<PlaylistVideo> getListPlayListVideos(long playlistId) {
		
		List<PlaylistVideo> items = new ArrayList<PlaylistVideo>();
		
		// playlistId is a long, so the concatenated text holds only digits.
		String SQL = "SELECT * FROM "+ MySQLiteHelper.TABLE_VIDEO + " WHERE " + MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + playlistId;
		
		Cursor cursor = database.rawQuery(SQL, null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			PlaylistVideo item = cursorToPlaylistVideo(cursor);
			items.add(item);
			cursor.moveToNext();  
		}
		
		if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		}
		
		return items;
	}
	
	public List<String> getListPlayListVideoKeys(long playlistId) {
		
		List<String> items = new ArrayList<String>();
		
		String SQL = "SELECT "+MySQLiteHelper.COLUMN_VIDEO_KEY+" FROM "+ MySQLiteHelper.TABLE_VIDEO + " WHERE " + MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + playlistId;
		Log.d("Refresh", "SQL:"+SQL);

		Cursor cursor = database.rawQuery(SQL, null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			// Index 0 is the video key, the only column this query selects.
			String item = cursor.getString(0);
			items.add(item);

			cursor.moveToNext();  
		}
		
		if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		}
		
		return items;
	}
	
	private PlaylistVideo cursorToPlaylistVideo(Cursor cursor) {
		
		PlaylistVideo item = new PlaylistVideo();
				
		// Indexes follow the video table's column order: video_id, playlist_id, then the video
		// key.
		item.setVideoId(cursor.getLong(0));
		item.setPlaylistId(cursor.getLong(1));
		item.setVideoKey(cursor.getString(2));
		return item;
	}

	public PlaylistVideo searchVideo(long playlistId, String videoId) {
		
		String SQL = "SELECT * FROM " + MySQLiteHelper.TABLE_VIDEO + " WHERE " + MySQLiteHelper.COLUMN_PLAYLIST_ID + " = " + playlistId + 
				" AND " +  MySQLiteHelper.COLUMN_VIDEO_KEY +" = ?";  
		
		Cursor cursor = database.rawQuery(SQL, new String[]{String.valueOf(videoId)});
		// moveToFirst returns false when no row matches, which drives the null result below.
		boolean found = cursor.moveToFirst();
		
		Log.d("MEASNA","Cusrsor:"+cursor.getCount());

		// Null when the playlist holds no such video.
		PlaylistVideo plVideo = null;
		if (found) {
			
			// If the key appears more than once in the playlist, only the first row is returned.
			plVideo = cursorToPlaylistVideo(cursor);
			
		}
		cursor.close();
		return plVideo;
	}
}
