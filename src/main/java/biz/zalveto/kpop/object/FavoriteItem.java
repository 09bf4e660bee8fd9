/*
 * Wraps a Parse favorite record, copying its owner, voter ids, video keys and cover file into
 * fields, and reports whether the logged-in Parse user is among the voters. The record-based
 * constructor and setFavoriteObj run the same loading steps and turn missing lists into empty
 * ones, so the count methods can call size. setFavoriteObj does not reload the owner.
 */
package biz.zalveto.kpop.object;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItem {

	private ParseUser userOwner;
	private List<String> voters;
	private List<String> videoKeys;
	private ParseFile converImage;
	 
	private boolean isMyFavorite;
	private ParseObject favoriteObj;

	public FavoriteItem() {

	}

	/**
	 * With a null record nothing is loaded, so voters and videoKeys stay null and the count
	 * methods throw NullPointerException until setFavoriteObj is called.
	 */
	public FavoriteItem(ParseObject favoriteObj) {
		
		if (favoriteObj == null) {
			new FavoriteItem();
		} else {

			this.favoriteObj = favoriteObj;
			this.voters = new ArrayList<String>();
			this.videoKeys = new ArrayList<String>();
			this.userOwner = favoriteObj.getParseUser("UserId");
			this.voters = favoriteObj.getList("voter");
			this.videoKeys = favoriteObj.getList("VideoKeys");
			
			this.converImage = favoriteObj.getParseFile("coverImage");
			
			if (voters == null) {
				voters = new ArrayList<String>();
			}

			if (videoKeys == null) {
				videoKeys = new ArrayList<String>();
			}

			// With no logged-in user the item counts as not voted; otherwise membership is checked
			// by object id, e.g. voters [a1, b2] with current user b2 gives true.
			if (ParseUser.getCurrentUser() == null) {
				isMyFavorite = false;
			} else {
				isMyFavorite = voters.contains(ParseUser.getCurrentUser()
						.getObjectId());
			}
		}

	}

	public ParseUser getUserOwner() {
		return userOwner;
	}

	public void setUserOwner(ParseUser userOwner) {
		this.userOwner = userOwner;
	}

	public List<String> getVoters() {
		return voters;
	}

	public void setVoters(List<String> voters) {
		this.voters = voters;
	}

	public List<String> getVideoKeys() {
		return videoKeys;
	}

	public void setVideoKeys(List<String> videoKeys) {
		this.videoKeys = videoKeys;
	}

	public int getVideoKeysCount() {
		return videoKeys.size();
	}

	public int getVoterCount() {
		return voters.size();
	}

	public ParseFile getConverImage() {
		return converImage;
	}

	public void setConverImage(ParseFile converImage) {
		this.converImage = converImage;
	}

	public String getConverImageUrl() {
		
		// Returns an empty string instead of null when the record has no coverImage file.
		return converImage == null ? "" : converImage.getUrl();
	}

	/**
	 * Recomputes on every call from the current user and the voters list instead of reading the
	 * stored field, so it follows logins and logouts that happen after loading.
	 */
	public boolean isMyFavorite() {

		boolean isVoted = false;
		if (ParseUser.getCurrentUser() == null) {
			isVoted = false;
		} else {
			isVoted = voters.contains(ParseUser.getCurrentUser().getObjectId());
		}

		return isVoted;
	}

	public ParseObject getFavoriteObj() {
		return favoriteObj;
	}

	/**
	 * Reloads voters, video keys and cover image from the new record while the owner keeps its old
	 * value; passing null throws NullPointerException.
	 */
	public void setFavoriteObj(ParseObject favoriteObj) {
		this.favoriteObj = favoriteObj;
		
		
		this.voters = new ArrayList<String>();
		this.videoKeys = new ArrayList<String>();
		this.voters = favoriteObj.getList("voter");
		this.videoKeys = favoriteObj.getList("VideoKeys");
		this.converImage = favoriteObj.getParseFile("coverImage");
		if (voters == null) {
			voters = new ArrayList<String>();
		}

		if (videoKeys == null) {
			videoKeys = new ArrayList<String>();
		}

		if (ParseUser.getCurrentUser() == null) {
			isMyFavorite = false;
		} else {
			isMyFavorite = voters.contains(ParseUser.getCurrentUser()
					.getObjectId());
		}
	}

}
