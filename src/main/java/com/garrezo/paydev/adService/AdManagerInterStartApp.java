/*
 * Each createAd loads a new StartAppAd in AUTOMATIC mode. The static field receives that object
 * only on receipt and is cleared on failure. While a new load is in progress, the earlier ad stays
 * in the field.
 */
package com.garrezo.paydev.adService;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * Loads a StartApp interstitial; the ad object is kept only once it has been received.
 */
public class AdManagerInterStartApp {

    static StartAppAd startAppAd;
    private final Context context;

    public AdManagerInterStartApp(Context context) {
        this.context = context;
    }

    public void createAd() {
        StartAppAd ad = new StartAppAd(context);
        ad.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad receivedAd) {
                startAppAd = ad;
            }

            @Override
            public void onFailedToReceiveAd(Ad failedAd) {
                startAppAd = null;
            }
        });
    }
}
