/*
 * createAd builds a Wortise interstitial and sets its listener before calling loadAd. The static
 * field receives the loaded ad from the callback, or null on failure, and is shared by all
 * instances.
 */
package com.garrezo.paydev.adService;

import android.app.Activity;

import com.wortise.ads.AdError;
import com.wortise.ads.interstitial.InterstitialAd;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads a Wortise interstitial and keeps it until it is shown; a failed load leaves none.
 */
public class AdManagerInterWortise {

    static InterstitialAd interstitialAd;
    private final Activity activity;

    public AdManagerInterWortise(Activity activity) {
        this.activity = activity;
    }

    public void createAd() {
        InterstitialAd ad = new InterstitialAd(activity, Constant.interstitialAdID);
        ad.setListener(new InterstitialAd.Listener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
            }

            @Override
            public void onInterstitialFailedToLoad(InterstitialAd failedAd, AdError error) {
                interstitialAd = null;
            }
        });
        ad.loadAd();
    }
}
