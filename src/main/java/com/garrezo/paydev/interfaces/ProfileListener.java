/*
 * Callback pair whose end hook passes status strings and profile fields, including plan id.
 */
package com.garrezo.paydev.interfaces;

public interface ProfileListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, String name, String email, String mobile, String image, String planId);
}
