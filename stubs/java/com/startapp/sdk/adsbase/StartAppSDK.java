// Stand-in for the Start.io (StartApp) SDK entry point: there is no ad server here; starting the
// SDK only keeps the app ID.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    static String appId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }
}
