/*
 * Holds an entertainment company's id, name and image path; all three are set once in the
 * constructor and have getters only, no setters.
 */
package biz.zalveto.kpop.object;

/**
 * An entertainment company row, as the splash loads it.
 */
public class EntertainmentItem {

	private int entId;
	private String entName;
	private String imagePath;

	public EntertainmentItem(int entId, String entName, String imagePath) {
		this.entId = entId;
		this.entName = entName;
		this.imagePath = imagePath;
	}

	public int getEntId() {
		return entId;
	}

	public String getEntName() {
		return entName;
	}

	public String getImagePath() {
		return imagePath;
	}
}
