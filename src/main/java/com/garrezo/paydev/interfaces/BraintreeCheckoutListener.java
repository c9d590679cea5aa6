/*
 * Callback pair whose end hook reports status, success, message and transaction id.
 */
package com.garrezo.paydev.interfaces;

public interface BraintreeCheckoutListener {
    void onStart();
    void onEnd(String status, String success, String message, String transactionId);
}
