// Stand-in for the Wortise SDK's InterstitialAd: loads never fill (no ad server).
package com.wortise.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wortise.ads.AdError;
import com.wortise.ads.WortiseSdk;

/**
 * Ignores the context and ad unit ID, which the real SDK uses to request an ad.
 */
public class InterstitialAd {

    public interface Listener {
        void onInterstitialLoaded(InterstitialAd ad);

        void onInterstitialFailedToLoad(InterstitialAd ad, AdError error);
    }

    private Listener listener;

    public InterstitialAd(Context context, String adUnitId) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialFailedToLoad(this, WortiseSdk.isInitialized() ? AdError.NO_FILL : AdError.NOT_INITIALIZED);
        });
    }
}
