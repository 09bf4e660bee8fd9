/*
 * Wraps a publisher interstitial and serves as its own listener. showAd only sends the request;
 * the ad is shown later from onAdLoaded, unless isShow says one is already open. onAdOpened sets
 * that flag and onAdClosed clears it.
 */
package biz.zalveto.kpop.ads;

import android.content.Context;

import biz.zalveto.kpop.utils.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialAd extends AdListener{

	public boolean isShow = false;
	private PublisherInterstitialAd interstitialAd;

	public InterstitialAd(Context context,String key) {
		interstitialAd = new PublisherInterstitialAd(context);
		interstitialAd.setAdUnitId(key);
		interstitialAd.setAdListener(this);
	}

	public void showAd(){
		interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	@Override
	public void onAdLoaded() {
		if (interstitialAd.isLoaded() && !isShow) {
			interstitialAd.show();
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdOpened() {
		isShow = true;
	}

	@Override
	public void onAdClosed() {
		isShow = false;
	}

	@Override
	public void onAdLeftApplication() {
		// Records in a static Utils flag that the user left the app by clicking this ad.
		Utils.isClickInterstitialAds = true;
	}
}
