/*
 * createAd replaces the static MaxInterstitialAd at once, then registers the listener, then starts
 * the load. The listener has to be set before loadAd so the result callback is not missed. The
 * static isAdLoaded flag follows the last load result and is shared by every instance.
 */
package com.garrezo.paydev.adService;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads an AppLovin MAX interstitial; isAdLoaded tells whether one is ready.
 */
public class AdManagerInterApplovin {

    static MaxInterstitialAd interstitialAd;
    static boolean isAdLoaded = false;
    private final Activity activity;

    public AdManagerInterApplovin(Activity activity) {
        this.activity = activity;
    }

    public void createAd() {
        interstitialAd = new MaxInterstitialAd(Constant.interstitialAdID, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                isAdLoaded = true;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                isAdLoaded = false;
            }
        });
        interstitialAd.loadAd();
    }
}
