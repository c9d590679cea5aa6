// Stand-in for the Start.io (StartApp) SDK's Banner view: it loads by itself in the real SDK; with
// no ad server it never fills and stays empty.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
