/*
 * createAd builds a Wortise rewarded ad and sets its listener before loadAd. The static field is
 * set from the load callback, or cleared on failure, and is shared by all instances.
 */
package com.garrezo.paydev.adService;

import android.content.Context;

import com.wortise.ads.AdError;
import com.wortise.ads.rewarded.RewardedAd;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads a Wortise rewarded ad and keeps it until it is shown; a failed load leaves none.
 */
public class RewardAdWortise {

    static RewardedAd rewardedAd;
    private final Context context;

    public RewardAdWortise(Context context) {
        this.context = context;
    }

    public void createAd() {
        RewardedAd ad = new RewardedAd(context, Constant.rewardAdsID);
        ad.setListener(new RewardedAd.Listener() {
            @Override
            public void onRewardedLoaded(RewardedAd loadedAd) {
                rewardedAd = loadedAd;
            }

            @Override
            public void onRewardedFailedToLoad(RewardedAd failedAd, AdError error) {
                rewardedAd = null;
            }
        });
        ad.loadAd();
    }
}
