/*
 * Wraps one private SharedPreferences file so that sign-in, purchase, device-limit and sleep-timer
 * code share one set of keys. Setters write through a single editor and call apply. Getters fall
 * back to defaults that describe a signed-out, unsubscribed user with ads on. setLogout clears the
 * user and then, through setSubscription, the plan, in two separate applies.
 */
package com.garrezo.paydev.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, the active plan and the player's settings, kept in the app's preferences.
 */
public class SharedPref {

    /**
     * Every value lives under this file name and these keys. Renaming any of them makes existing
     * installs read defaults instead of what they stored.
     */
    private static final String PREF_NAME = "setting_mp3";
    private static final String TAG_IS_LOGGED = "islogged";
    private static final String TAG_UID = "uid";
    private static final String TAG_USERNAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_SESSION = "session";
    private static final String TAG_IS_SUBSCRIBED = "is_subscribed";
    private static final String TAG_IS_ADS_ON = "is_ads_on";
    private static final String TAG_PLAN_ID = "plan_id";
    private static final String TAG_PLAN_AMOUNT = "plan_amount";
    private static final String TAG_PLAN_EXPIRY = "plan_expiry";
    private static final String TAG_DEVICE_LIMIT_REACHED = "device_limit_reached";
    private static final String TAG_ARTIST_STATUS = "artist_status";
    private static final String TAG_SLEEP_TIMER = "is_sleep_timer_on";
    private static final String TAG_SLEEP_TIME = "sleep_time";
    private static final String TAG_SLEEP_TIME_ID = "sleep_time_id";

    private final SharedPreferences sharedPreferences;
    /**
     * One editor is created per instance and reused by every setter. apply updates memory at once,
     * so reads see the change immediately, while the disk write happens later in the background.
     */
    private final SharedPreferences.Editor editor;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setLoginDetails(String id, String name, String email, String session) {
        editor.putBoolean(TAG_IS_LOGGED, true);
        editor.putString(TAG_UID, id);
        editor.putString(TAG_USERNAME, name);
        editor.putString(TAG_EMAIL, email);
        editor.putString(TAG_SESSION, session);
        editor.apply();
    }

    /**
     * Forgets the user and the user's plan.
     */
    public void setLogout() {
        // The sleep timer and artist status are left alone, so they survive sign-out.
        editor.putBoolean(TAG_IS_LOGGED, false);
        editor.putString(TAG_UID, "");
        editor.putString(TAG_USERNAME, "");
        editor.putString(TAG_EMAIL, "");
        editor.putString(TAG_SESSION, "");
        editor.putBoolean(TAG_DEVICE_LIMIT_REACHED, false);
        editor.apply();
        // Writes the same values the getters default to, so a signed-out user reads like a fresh
        // install: not subscribed, amount "0", ads on.
        setSubscription(false, "", "0", true, "");
    }

    /**
     * All five plan fields go out in one apply, so readers in this process never see a partly
     * updated plan.
     */
    public void setSubscription(boolean isSubscribed, String planID, String amount, boolean isAdOn, String expiry) {
        editor.putBoolean(TAG_IS_SUBSCRIBED, isSubscribed);
        editor.putString(TAG_PLAN_ID, planID);
        editor.putString(TAG_PLAN_AMOUNT, amount);
        editor.putBoolean(TAG_IS_ADS_ON, isAdOn);
        editor.putString(TAG_PLAN_EXPIRY, expiry);
        editor.apply();
    }

    public boolean isLogged() {
        return sharedPreferences.getBoolean(TAG_IS_LOGGED, false);
    }

    public String getUserID() {
        return sharedPreferences.getString(TAG_UID, "");
    }

    public String getUserName() {
        return sharedPreferences.getString(TAG_USERNAME, "");
    }

    public String getUserEmail() {
        return sharedPreferences.getString(TAG_EMAIL, "");
    }

    public String getUserSession() {
        return sharedPreferences.getString(TAG_SESSION, "");
    }

    public boolean getIsSubscribed() {
        return sharedPreferences.getBoolean(TAG_IS_SUBSCRIBED, false);
    }

    public boolean getIsAdOn() {
        // Defaults to true, so with nothing stored, ads stay on.
        return sharedPreferences.getBoolean(TAG_IS_ADS_ON, true);
    }

    public String getSubscriptionPlanID() {
        return sharedPreferences.getString(TAG_PLAN_ID, "");
    }

    public String getSubscriptionPlanAmount() {
        return sharedPreferences.getString(TAG_PLAN_AMOUNT, "0");
    }

    public boolean isDeviceLimitReached() {
        return sharedPreferences.getBoolean(TAG_DEVICE_LIMIT_REACHED, false);
    }

    public void setIsDeviceLimitReached(boolean isDeviceLimitReached) {
        editor.putBoolean(TAG_DEVICE_LIMIT_REACHED, isDeviceLimitReached);
        editor.apply();
    }

    public void setArtistStatus(String status) {
        editor.putString(TAG_ARTIST_STATUS, status);
        editor.apply();
    }

    public boolean getIsSleepTimeOn() {
        return sharedPreferences.getBoolean(TAG_SLEEP_TIMER, false);
    }

    /**
     * The flag, time and id are saved together, but getIsSleepTimeOn reads only the flag.
     */
    public void setSleepTime(boolean isOn, long time, int id) {
        editor.putBoolean(TAG_SLEEP_TIMER, isOn);
        editor.putLong(TAG_SLEEP_TIME, time);
        editor.putInt(TAG_SLEEP_TIME_ID, id);
        editor.apply();
    }
}
