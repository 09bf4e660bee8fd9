/*
 * Holds one ad entry's name, key and a flag for whether it is shown; the constructor sets the flag
 * through setShow, so both paths write the same field.
 */
package biz.zalveto.kpop.object;

public class AdsItem {

	private String adsName;
	private String adsKey;
	private boolean isShow;

	
	public AdsItem(String name, String key, boolean isOn){
		this.adsName = name;
		this.adsKey = key;
		setShow(isOn);
	}

	public String getAdsName() {
		return adsName;
	}



	public void setAdsName(String adsName) {
		this.adsName = adsName;
	}



	public String getAdsKey() {
		return adsKey;
	}



	public void setAdsKey(String adsKey) {
		this.adsKey = adsKey;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	

	
}
