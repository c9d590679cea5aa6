/*
 * Flutterwave gateway screen, in three steps. onCreate reads the two keys from the Intent after
 * GatewayActivity's onCreate has set up the plan, helpers and layout. onPay builds the checkout
 * through RaveUiManager and launches it. onActivityResult turns the returned result into a
 * recorded transaction or an error toast. The plan, methods and sharedPref all come from the
 * superclass's onCreate, so super.onCreate must run before anything else here.
 */
package com.garrezo.paydev.payment;

import android.content.Intent;
import android.os.Bundle;

import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.flutterwave.raveandroid.rave_java_commons.RaveConstants;
import com.garrezo.paydev.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay opens Flutterwave's checkout with the public and encryption keys and records the transaction
 * once the checkout returns a successful charge.
 */
public class FlutterwaveActivity extends GatewayActivity {

    String flutterwavePublicKey, flutterwaveEncryptKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterwavePublicKey = getIntent().getStringExtra("flutterwavePublicKey");
        flutterwaveEncryptKey = getIntent().getStringExtra("flutterwaveEncryptKey");
    }

    @Override
    void onPay() {
        if (!methods.isNetworkAvailable()) {
            showError(getString(R.string.err_internet_not_conn));
            return;
        }
        // The plan amount is parsed as a double, so an amount that isn't a number throws
        // NumberFormatException. The transaction reference is the user id, an underscore and the
        // current time in milliseconds, such as "42_" followed by the clock value, so each tap
        // sends a new reference.
        new RaveUiManager(this)
                .setAmount(Double.parseDouble(itemSubscriptionPlan.getAmount()))
                .setCurrency(itemSubscriptionPlan.getCurrencyCode())
                .setEmail(sharedPref.getUserEmail())
                .setTxRef(sharedPref.getUserID().concat("_").concat(String.valueOf(System.currentTimeMillis())))
                .setPublicKey(flutterwavePublicKey)
                .setEncryptionKey(flutterwaveEncryptKey)
                .acceptCardPayments(true)
                .initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or with no data, are ignored here.
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                try {
                    JSONObject response = new JSONObject(data.getStringExtra("response"));
                    // The id recorded is data.id from the response JSON; a response without it is
                    // shown as a failed payment.
                    methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, response.getJSONObject("data").getString("id"));
                } catch (JSONException e) {
                    showError(getString(R.string.err_payment_failed));
                }
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                showError(getString(R.string.err_payment_cancel));
            } else {
                showError(getString(R.string.err_payment_failed));
            }
        }
    }
}
