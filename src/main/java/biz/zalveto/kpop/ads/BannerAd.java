/*
 * Builds an adaptive-size banner AdView in the constructor, adds it to the given container and
 * prepares a request; nothing loads until showAd is called. A listener hides the container when
 * loading fails or when the user leaves the app through the ad, so no empty space is left behind.
 */
package biz.zalveto.kpop.ads;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {

    AdView adView;
    AdRequest adRequest;

    public BannerAd(Context context,final LinearLayout layoutAd,String key) {
        createAd(context,layoutAd,key);
    }

    public void showAd() {
        adView.loadAd(adRequest);
    }

    private void createAd(Context context,final LinearLayout layoutAd,String key) {
        // Create an ad.
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(key);
        // The ad fills its container's width and height; the container decides the space it takes.
        adView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        layoutAd.addView(adView);
        // Create an ad request.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                // Both the ad and its container are hidden after a click takes the user out of the
                // app, so the banner is gone when they return.
                adView.setVisibility(View.GONE);
                layoutAd.setVisibility(View.GONE);
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MEASMA", "Error Code:"+errorCode);
                // Only the container is hidden on failure; the error code is logged for diagnosis.
                layoutAd.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

        });

    }
}
