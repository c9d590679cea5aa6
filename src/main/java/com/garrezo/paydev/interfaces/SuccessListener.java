/*
 * Callback pair whose end hook carries only success, verify status and message.
 */
package com.garrezo.paydev.interfaces;

public interface SuccessListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message);
}
