/*
 * Holds one video entry with a numeric id, name, video key, type text and image URL, and returns
 * the name in upper case.
 */
package biz.zalveto.kpop.object;

public class KpopItem {

	private int kpopId;
	private String kpopName;
	private String keyYoutube;
	private String type;
	private String imageUrl;

	public KpopItem() {

	}

	public KpopItem(int kpopId, String kpopName, String keyYoutube,
			String type, String imageUrl) {

		this.kpopId = kpopId;
		this.kpopName = kpopName;
		this.keyYoutube = keyYoutube;
		this.type = type;
		this.imageUrl = imageUrl;
	}

	public int getKpopId() {
		return kpopId;
	}

	public void setKpopId(int kpopId) {
		this.kpopId = kpopId;
	}

	/**
	 * Converts on every read using the default locale, so a stored "bts" comes back as "BTS" while
	 * the field keeps its original case; a null name, as left by the no-argument constructor,
	 * throws NullPointerException.
	 */
	public String getKpopName() {

		return kpopName.toUpperCase();
	}

	public void setKpopName(String kpopName) {
		this.kpopName = kpopName;
	}

	public String getKeyYoutube() {
		return keyYoutube;
	}

	public void setKeyYoutube(String keyYoutube) {
		this.keyYoutube = keyYoutube;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
