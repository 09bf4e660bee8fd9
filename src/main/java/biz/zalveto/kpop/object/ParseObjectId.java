/*
 * Keeps a single object, shared by the whole process, that stores a favorite record id and a map
 * from strings to integers.
 */
package biz.zalveto.kpop.object;

import java.util.HashMap;

public class ParseObjectId {

	private static ParseObjectId object;
	private String favoriteObjectId;
	private HashMap<String, Integer> playlistParse;

	/**
	 * Despite its name, creates the object only on the first call and returns that same instance
	 * on every later call.
	 */
	public static ParseObjectId newInstance() {

		if (object == null) {
			object = new ParseObjectId();
		}

		return object;
	}

	/**
	 * @return the favoriteObjectId
	 */
	public String getFavoriteObjectId() {
		return favoriteObjectId;
	}

	/**
	 * @param favoriteObjectId
	 *            the favoriteObjectId to set
	 */
	public void setFavoriteObjectId(String favoriteObjectId) {
		this.favoriteObjectId = favoriteObjectId;
	}

	/**
	 * Never returns null: a missing map, including one cleared by passing null to
	 * setPlaylistParse, is replaced by an empty map that is then kept.
	 */
	public HashMap<String, Integer> getPlaylistParse() {
		
		if (playlistParse == null) {
			playlistParse = new HashMap<String, Integer>();
		}
		
		return playlistParse;
	}

	public void setPlaylistParse(HashMap<String, Integer> playlistParse) {
		
		if (playlistParse == null) {
			this.playlistParse = new HashMap<String, Integer>();
		}
		this.playlistParse = playlistParse;
	}
	
	
	

}
