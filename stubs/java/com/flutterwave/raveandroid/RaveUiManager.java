// Stand-in for Flutterwave's RaveUiManager (com.github.flutterwave.rave-android): collects the payment
// and opens the checkout screen for a result, as the SDK does.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

import com.flutterwave.raveandroid.rave_java_commons.RaveConstants;

public class RaveUiManager {

    private final Activity activity;
    private final Intent intent;

    public RaveUiManager(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, RavePayActivity.class);
    }

    public RaveUiManager setAmount(double amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    public RaveUiManager setCurrency(String currency) {
        intent.putExtra("currency", currency);
        return this;
    }

    public RaveUiManager setEmail(String email) {
        intent.putExtra("email", email);
        return this;
    }

    public RaveUiManager setTxRef(String txRef) {
        intent.putExtra("txRef", txRef);
        return this;
    }

    public RaveUiManager setPublicKey(String publicKey) {
        intent.putExtra("publicKey", publicKey);
        return this;
    }

    public RaveUiManager setEncryptionKey(String encryptionKey) {
        intent.putExtra("encryptionKey", encryptionKey);
        return this;
    }

    public RaveUiManager acceptCardPayments(boolean accept) {
        intent.putExtra("acceptCard", accept);
        return this;
    }

    public void initialize() {
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}
