/*
 * Holds one song's lyric texts in Korean, romanized and English forms, together with an id, a
 * title and a singer, each with a plain getter and setter.
 */
package biz.zalveto.kpop.object;

public class LyricItem {

	private String sutitle_id;
	private String singBy;
	private String title;
	private String koreaSubtitle;
	private String romanization;
	private String englishSubtitle;
	
	/**
	 * All six parameters are strings, so arguments given in the wrong order compile without error
	 * and land in the wrong fields; keep the order id, singer, title, Korean, romanization,
	 * English.
	 */
	public LyricItem(String sutitle_id, String singBy, String title,
			String koreaSubtitle, String romanization, String englishSubtitle) {
		
		this.sutitle_id = sutitle_id;
		this.singBy = singBy;
		this.title = title;
		this.koreaSubtitle = koreaSubtitle;
		this.romanization = romanization;
		this.englishSubtitle = englishSubtitle;
	}

	public String getSutitle_id() {
		return sutitle_id;
	}

	public void setSutitle_id(String sutitle_id) {
		this.sutitle_id = sutitle_id;
	}

	public String getSingBy() {
		return singBy;
	}

	public void setSingBy(String singBy) {
		this.singBy = singBy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKoreaSubtitle() {
		return koreaSubtitle;
	}

	public void setKoreaSubtitle(String koreaSubtitle) {
		this.koreaSubtitle = koreaSubtitle;
	}

	public String getRomanization() {
		return romanization;
	}

	public void setRomanization(String romanization) {
		this.romanization = romanization;
	}

	public String getEnglishSubtitle() {
		return englishSubtitle;
	}

	public void setEnglishSubtitle(String englishSubtitle) {
		this.englishSubtitle = englishSubtitle;
	}
	
	
	
}
