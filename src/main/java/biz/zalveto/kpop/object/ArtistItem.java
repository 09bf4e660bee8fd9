/*
 * Models one artist record, built either from a Parse cloud object or from plain values, and
 * carries its vote list, image URL and a category code set later through setType. The Parse
 * constructor reads fixed field names and stores the image file's URL rather than the file itself.
 * The plain constructors fill only the fields they take and leave the rest at Java defaults.
 */
package biz.zalveto.kpop.object;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class ArtistItem {

	private int singerId;
	private int entId;
	private String singleName;
	private String keyYoutube;
	private String singerImage;
	private List<String> votes;
	private String objectId;
	private String gender;
	private int type;
	private boolean isGroup;

	/**
	 * Category codes for setType; no constructor sets type, so every new item starts at 0, which
	 * equals TYPE_TOP_TEN.
	 */
	public static int TYPE_TOP_TEN = 0;
	public static int TYPE_RECENT = 1;
	public static int TYPE_BOY_GROUP = 2;
	public static int TYPE_GIRL_GROUP = 3;
	public static int TYPE_BOY_INDIVIDUAL = 4;
	public static int TYPE_GIRL_INDIVIDUAL = 5;

	/**
	 * Reads singerId, singleName, keyYoutube, singerImage, voter, gender and isGroup but not
	 * entId, which stays 0. singerId is parsed from its toString form, so a stored 12 or "12" both
	 * give 12, while non-numeric text throws NumberFormatException.
	 */
	public ArtistItem(ParseObject mParseObject) {

		this.objectId = mParseObject.getObjectId();
		this.singerId = Integer.parseInt(mParseObject.get("singerId")
				.toString());
		this.singleName = mParseObject.get("singleName").toString();
		this.keyYoutube = mParseObject.get("keyYoutube").toString();
		
		
		
		// When the record has no singerImage, the URL becomes an empty string rather than null.
		ParseFile imageFile = (ParseFile) mParseObject.get("singerImage");
		if (mParseObject.has("singerImage")) {

			this.singerImage = imageFile.getUrl();
		} else {
			this.singerImage = "";
		}

		this.votes = new ArrayList<String>();
		// Parse's getList returns null when the record has no voter field; getVotes and
		// getVotesCount handle that null.
		this.votes = mParseObject.getList("voter");
		this.gender = mParseObject.get("gender").toString();
		this.isGroup = mParseObject.getBoolean("isGroup");

	}

	/**
	 * Leaves votes null, gender null and isGroup false; getVotes creates the list on first read.
	 */
	public ArtistItem(String objectId, int singerId, int entId,
			String singleName, String keyYoutube, String singerImage) {

		this.singerId = singerId;
		this.entId = entId;
		this.singleName = singleName;
		this.keyYoutube = keyYoutube;
		this.singerImage = singerImage;
		this.objectId = objectId;
	}

	
	/**
	 * Leaves entId at 0; the passed list is stored as given, so later changes to it show up in
	 * this item.
	 */
	public ArtistItem(String objectId, int singerId, String singleName,
			String keyYoutube, String singerImage, List<String> votes) {

		this.singerId = singerId;
		this.singleName = singleName;
		this.keyYoutube = keyYoutube;
		this.singerImage = singerImage;
		this.votes = votes;
		this.objectId = objectId;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public int getEntId() {
		return entId;
	}

	public void setEntId(int entId) {
		this.entId = entId;
	}

	public String getSingleName() {
		return singleName;
	}

	public void setSingleName(String singleName) {
		this.singleName = singleName;
	}

	public String getKeyYoutube() {
		return keyYoutube;
	}

	public void setKeyYoutube(String keyYoutube) {
		this.keyYoutube = keyYoutube;
	}

	public String getSingerImage() {
		return singerImage;
	}

	public void setSingerImage(String singerImage) {
		this.singerImage = singerImage;
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so additions made through the returned
	 * list stay in this item.
	 */
	public List<String> getVotes() {
		if (votes == null) {
			votes = new ArrayList<String>();
		}

		return votes;
	}

	public void setVotes(List<String> votes) {
		this.votes = votes;
	}

	/**
	 * Counts without creating a list, returning 0 for a null list just as for an empty one.
	 */
	public int getVotesCount() {

		int count = 0;
		if (votes == null) {
			count = 0;
		} else {
			count = votes.size();
		}

		return count;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	

}
