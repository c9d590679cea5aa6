/*
 * Callback pair whose end hook reports success, result, plan id and plan expiry.
 */
package com.garrezo.paydev.interfaces;

public interface AddTransactionListener {
    void onStart();
    void onEnd(String success, String result, String planId, String planExpiry);
}
