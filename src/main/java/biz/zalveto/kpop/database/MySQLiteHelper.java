package biz.zalveto.kpop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Defines the local schema of three tables. SQLiteOpenHelper calls onCreate when kpop.db does not
 * yet exist and onUpgrade when the stored version is lower than DATABASE_VERSION. DataSource reads
 * several columns by index, so the column order in the create statements has to stay as it is.
 */
public class MySQLiteHelper extends SQLiteOpenHelper{

	public static final String TABLE_FAVORITE = "tblFavorite";
	public static final String COLUMN_VIDEO_KEY = "_videoKey";
	public static final String COLUMN_USER_ID = "_user_id";
	
	public static final String TABLE_PLAYLIST = "tblPlaylist";
	public static final String COLUMN_PLAYLIST_ID = "playlist_id";
	public static final String COLUMN_PLAYLIST_NAME = "playlistName";

	public static final String TABLE_VIDEO = "tblVideo";
	public static final String COLUMN_VIDEO_ID = "video_id";

	private static final String DATABASE_NAME = "kpop.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which deletes all local data.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String CREATE_TABLE_FAVORITE = "create table "
			+ TABLE_FAVORITE + "("
			+ COLUMN_USER_ID +" text not null, "
			+ COLUMN_VIDEO_KEY +" text not null);";
	
	// Database creation sql statement
	private static final String CREATE_TABLE_PLAYLIST = "create table "
		+ TABLE_PLAYLIST + "("+ COLUMN_PLAYLIST_ID
		+ " integer PRIMARY KEY, "+COLUMN_USER_ID+" text not null, " + COLUMN_PLAYLIST_NAME + " text not null);";

	// Database creation sql statement
	private static final String CREATE_TABLE_VIDEO = "create table "
		+ TABLE_VIDEO + "("+ COLUMN_VIDEO_ID
		+ " integer PRIMARY KEY, "+COLUMN_PLAYLIST_ID+" integer not null, " + COLUMN_VIDEO_KEY + " text not null);";
	
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The favorite table has no key or unique constraint; user id comes first, so the video
		// key is column 1.
		db.execSQL(CREATE_TABLE_FAVORITE);
		// playlist_id is declared INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an
		// insert leaves it out.
		db.execSQL(CREATE_TABLE_PLAYLIST);
		db.execSQL(CREATE_TABLE_VIDEO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every table and recreates it empty, so stored favorites, playlists and
		// playlist videos are lost; IF EXISTS keeps this from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO);
		onCreate(db);
	}
}
