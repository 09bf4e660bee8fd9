package biz.zalveto.kpop.time;

import java.util.TimerTask;

import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.utils.Utils;

/**
 * Each period, while the main screen is not paused, lets interstitials show again.
 */
public class TimerControlTask extends TimerTask {

    private MainActivity activity;

    public TimerControlTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isPause) {
            Utils.isClickInterstitialAds = false;
        }
    }
}
