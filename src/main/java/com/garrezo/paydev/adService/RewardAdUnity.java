/*
 * Loads the Unity placement named by Constant.rewardAdsID. No ad object is kept; only the static
 * isAdLoaded flag, shared by every instance, records the last load result.
 */
package com.garrezo.paydev.adService;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.garrezo.paydev.utils.Constant;

/**
 * Loads the Unity rewarded placement; isAdLoaded tells whether it is ready to show.
 */
public class RewardAdUnity {

    static boolean isAdLoaded = false;

    public void createAd() {
        UnityAds.load(Constant.rewardAdsID, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isAdLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isAdLoaded = false;
            }
        });
    }
}
