/*
 * getInstance returns the SDK's rewarded ad for Constant.rewardAdsID. The listener is set before
 * loadAd so the result reaches it. The static isAdLoaded flag tracks the last result and is shared
 * by every instance.
 */
package com.garrezo.paydev.adService;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads an AppLovin MAX rewarded ad; isAdLoaded tells whether one is ready.
 */
public class RewardAdApplovin {

    static MaxRewardedAd rewardedAd;
    static boolean isAdLoaded = false;
    private final Activity activity;

    public RewardAdApplovin(Activity activity) {
        this.activity = activity;
    }

    public void createAd() {
        rewardedAd = MaxRewardedAd.getInstance(Constant.rewardAdsID, activity);
        rewardedAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                isAdLoaded = true;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                isAdLoaded = false;
            }
        });
        rewardedAd.loadAd();
    }
}
