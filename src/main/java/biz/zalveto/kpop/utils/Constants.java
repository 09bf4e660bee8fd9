package biz.zalveto.kpop.utils;

/**
 * Settings: the servers the app talks to, and the ad timings.
 */
public class Constants {

	/**
	 * Minutes between interstitial tries.
	 */
	public static final int TIME_SHOW_AD = 10;
	/**
	 * Period in ms after which an interstitial may show again.
	 */
	public static final long TIME_TOTAL_SHOW_AD = 30 * 60 * 1000;

	public static final String PARSE_APPLICATION_ID = "kpop-app";
	public static final String PARSE_CLIENT_KEY = "kpop-client";
	public static final String PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/";

	public static final String YOUTUBE_API_URL = "http://127.0.0.1:8090/youtube/v3/";
	public static final String YOUTUBE_API_KEY = "local-key";
}
