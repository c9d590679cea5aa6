// Stand-in for Instamojo's SDK entry point (com.instamojo:android-sdk): no payment form; the buyer
// cancels unless a test called approveNextPayment().
package com.instamojo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Instamojo {

    public enum Environment {TEST, PRODUCTION}

    public interface InstamojoPaymentCallback {
        void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String paymentStatus);

        void onPaymentCancelled();

        void onInitiatePaymentFailure(String errorMessage);
    }

    private static final Instamojo instance = new Instamojo();
    private static boolean approveNext;
    private Environment environment;

    public static Instamojo getInstance() {
        return instance;
    }

    /** Test hook: the buyer pays the next order. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public void initialize(Context context, Environment environment) {
        this.environment = environment;
    }

    public void initiatePayment(Activity activity, String orderID, InstamojoPaymentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (environment == null) {
                callback.onInitiatePaymentFailure("Instamojo SDK is not initialized");
            } else if (orderID == null || orderID.isEmpty()) {
                callback.onInitiatePaymentFailure("Invalid order ID");
            } else if (approveNext) {
                approveNext = false;
                String suffix = Long.toString(System.nanoTime(), 36).toUpperCase();
                // The ids are built from System.nanoTime and the status is fixed, not returned by
                // a payment gateway.
                callback.onInstamojoPaymentComplete(orderID, "TXN" + suffix, (environment == Environment.TEST ? "MOJO_TEST" : "MOJO") + suffix, "Credit");
            } else {
                callback.onPaymentCancelled();
            }
        });
    }
}
