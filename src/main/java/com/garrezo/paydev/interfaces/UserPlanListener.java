/*
 * Callback pair whose end hook passes status strings, plan name and plan expiry.
 */
package com.garrezo.paydev.interfaces;

public interface UserPlanListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, String planName, String planExpiry);
}
