// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: one per ad unit; loads never fill (no ad server).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the listener to MaxAdListener.noFill instead of requesting an ad as the real SDK does;
     * with no listener set, a load does nothing.
     */
    public void loadAd() {
        if (listener != null) MaxAdListener.noFill(listener, adUnitId);
    }
}
