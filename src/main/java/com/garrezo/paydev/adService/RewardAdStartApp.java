/*
 * Each createAd loads a new StartAppAd in REWARDED_VIDEO mode. The static field keeps the object
 * only once the ad has been received and clears it on failure. The earlier ad stays in the field
 * during a load.
 */
package com.garrezo.paydev.adService;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * Loads a StartApp rewarded video; the ad object is kept only once it has been received.
 */
public class RewardAdStartApp {

    static StartAppAd rewardedVideo;
    private final Context context;

    public RewardAdStartApp(Context context) {
        this.context = context;
    }

    public void createAd() {
        StartAppAd ad = new StartAppAd(context);
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad receivedAd) {
                rewardedVideo = ad;
            }

            @Override
            public void onFailedToReceiveAd(Ad failedAd) {
                rewardedVideo = null;
            }
        });
    }
}
