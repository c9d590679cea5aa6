/*
 * Same pattern as the Admob interstitial, but for Constant.rewardAdsID. The package-private static
 * field holds the loaded RewardedAd, and a failed load clears it. Until either callback runs, the
 * previous value stays.
 */
package com.garrezo.paydev.adService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads an Admob rewarded ad and keeps it until it is shown; a failed load leaves none.
 */
public class RewardAdAdmob {

    static RewardedAd rewardedAd;
    private final Context context;

    public RewardAdAdmob(Context context) {
        this.context = context;
    }

    public void createAd() {
        RewardedAd.load(context, Constant.rewardAdsID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
    }
}
