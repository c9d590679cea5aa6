package com.garrezo.paydev.utils;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the consent service whether ad consent is needed and shows its form when it is.
 */
public class GDPRChecker {

    private final Activity activity;

    public GDPRChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    // The form keeps the user's choice where the ad SDKs read it.
                }),
                formError -> {
                    // The last known consent state stays in effect.
                });
    }
}
