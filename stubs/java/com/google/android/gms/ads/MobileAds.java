// Stand-in for the Google Mobile Ads SDK entry point: there is no ad server here, so starting the
// SDK only records that it was started.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
