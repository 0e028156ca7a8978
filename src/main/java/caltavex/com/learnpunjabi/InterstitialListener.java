/*
 * Reacts only to the ad's load callback, asking the held activity to show its interstitial once
 * loading has finished.
 */
package caltavex.com.learnpunjabi;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the interstitial through its activity once the ad reports it has loaded.
 */
public class InterstitialListener extends AdListener {

    private final AdMobInterstetialActivity activity;

    public InterstitialListener(AdMobInterstetialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.showInterstitialIfLoaded();
    }
}
