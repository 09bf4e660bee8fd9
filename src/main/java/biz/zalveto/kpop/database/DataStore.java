/*
 * Holds shared constants and static lists: login type codes, the type strings that AsynTask
 * matches to choose a parser, source tags, app and ad-slot keys, and class-name strings prefixed
 * PARSE_. The static lists start out null and hold whatever some caller assigns to them.
 */
package biz.zalveto.kpop.database;

import biz.zalveto.kpop.object.AdsItem;
import biz.zalveto.kpop.object.AppItem;
import biz.zalveto.kpop.object.EntertainmentItem;
import biz.zalveto.kpop.object.KpopItem;
import biz.zalveto.kpop.object.YoutubeItem;

import java.util.List;

public class DataStore {

	// Login type
	public static final int LOGIN_TYPE_FACEBOOK = 0;
	public static final int LOGIN_TYPE_EMAIL = 1;

	/**
	 * AsynTask compares these values ignoring case, so any of them chooses the same parser
	 * whatever its letter case.
	 */
	public static String TYPE_LIST = "list";
	public static String TYPE_SEARCH = "search";
	public static String TYPE_INFO_MORE = "info_more";
	public static String TYPE_INFO = "info";


	public static String FROM_PLAYLIST = "playlist";
	public static String FROM_SIMPLE = "simple";
	public static String FROM_OST = "ost";

	public static String APP_TYPE_PLAYLSTORE = "PS";
	public static String APP_TYPE_WEB = "WEB";


	public static String ADS_MAINBANNER = "MAINBANNER";
	public static String ADS_AFTERCLOSE = "AFTERCLOSE";
	public static String ADS_FIRSTOPEN = "FIRSTOPEN";
	public static String ADS_INPLAYACTIVITY = "INPLAYACTIVITY";

	/**
	 * Java leaves these null until something assigns them, so readers must expect null.
	 */
	public static List<YoutubeItem> YoutubeHotItem;
	public static List<YoutubeItem> YoutubeFavItem;
	public static List<YoutubeItem> YoutubePopItem;

	public static List<AppItem> apps;
	public static List<EntertainmentItem> entItems;
	public static List<KpopItem> kpopItems;

	public static List<AdsItem> ads;

	public static final String PARSE_KPOP = "Kpop";

	public static final String PARSE_ENTERTAINMENT = "Entertainment";

	public static final String PARSE_SUBTITLE = "Subtitle";

	public static final String PARSE_FAVORITE = "Favorite";

	public static final String PARSE_PLAYLISTS = "Playlists";

	public static final String PARSE_SINGER = "Singer";
}
