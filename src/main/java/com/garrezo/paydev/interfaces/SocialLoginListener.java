/*
 * Callback pair whose end hook passes status, message and profile fields plus an id.
 */
package com.garrezo.paydev.interfaces;

public interface SocialLoginListener {
    void onStart();
    void onEnd(String status, String msg, String name, String email, String phone, String image, String id);
}
