// Stand-in for the Wortise SDK's RewardedAd: loads never fill (no ad server).
package com.wortise.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wortise.ads.AdError;
import com.wortise.ads.WortiseSdk;

/**
 * Ignores the context and ad unit ID, which the real SDK uses to request an ad.
 */
public class RewardedAd {

    public interface Listener {
        void onRewardedLoaded(RewardedAd ad);

        void onRewardedFailedToLoad(RewardedAd ad, AdError error);
    }

    private Listener listener;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRewardedFailedToLoad(this, WortiseSdk.isInitialized() ? AdError.NO_FILL : AdError.NOT_INITIALIZED);
        });
    }
}
