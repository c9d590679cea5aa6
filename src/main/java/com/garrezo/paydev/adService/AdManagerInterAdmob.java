/*
 * Keeps the latest Admob interstitial in a package-private static field shared by all instances
 * and readable elsewhere in adService. Each createAd starts an asynchronous load. The field keeps
 * its old value until a callback arrives, which then stores the new ad or clears the field on
 * failure.
 */
package com.garrezo.paydev.adService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads an Admob interstitial and keeps it until it is shown; a failed load leaves none.
 */
public class AdManagerInterAdmob {

    static InterstitialAd interstitialAd;
    private final Context context;

    public AdManagerInterAdmob(Context context) {
        this.context = context;
    }

    public void createAd() {
        InterstitialAd.load(context, Constant.interstitialAdID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }
}
