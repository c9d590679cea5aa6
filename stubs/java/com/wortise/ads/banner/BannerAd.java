// Stand-in for the Wortise SDK's BannerAd view: with no ad server it never fills and stays empty.
package com.wortise.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.wortise.ads.AdSize;

public class BannerAd extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public BannerAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        if (adUnitId == null) {
            throw new IllegalStateException("Ad unit ID is not set");
        }
    }
}
