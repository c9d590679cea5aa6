// Stand-in for the AppLovin MAX SDK's MaxAdListener (load events; nothing is ever shown).
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    /** How the stand-in answers every load: there is no ad server, so nothing fills. */
    static void noFill(MaxAdListener listener, String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill")));
    }
}
