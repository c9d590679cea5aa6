/*
 * Shows the app-open ad at most once per process. Constant.isAppOpenAdShown is set just before
 * show, and loadAd returns early once it is true.
 */
package com.garrezo.paydev;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.SharedPref;

public class MyApplication extends Application {

    /**
     * Loads the app-open ad and shows it over the activity once, when open ads are on and the
     * user's plan has ads.
     */
    public void loadAd(Activity activity) {
        SharedPref sharedPref = new SharedPref(this);
        // Subscribers skip the ad unless their plan keeps ads on (getIsAdOn). Non-subscribers get
        // it whenever open ads are enabled.
        if (!Constant.isOpenAd || Constant.isAppOpenAdShown || (sharedPref.getIsSubscribed() && !sharedPref.getIsAdOn())) {
            return;
        }
        AppOpenAd.load(this, Constant.openAdId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // The load is asynchronous, so the activity may be finishing when the ad arrives.
                // In that case the ad is dropped and the flag stays false, so a later call can try
                // again.
                if (!activity.isFinishing()) {
                    Constant.isAppOpenAdShown = true;
                    appOpenAd.show(activity);
                }
            }

            // A failed load is ignored, and nothing is retried here.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        });
    }
}
