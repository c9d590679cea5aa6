// Stand-in for the Wortise SDK entry point: there is no ad server here; starting the SDK only keeps
// the app key.
package com.wortise.ads;

import android.content.Context;

public class WortiseSdk {

    private static String appKey;

    public static void initialize(Context context, String appKey) {
        WortiseSdk.appKey = appKey;
    }

    public static boolean isInitialized() {
        return appKey != null;
    }
}
