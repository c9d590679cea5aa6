// Stand-in for Razorpay's Checkout (com.razorpay:checkout): no checkout form; the buyer cancels unless
// a test called approveNextPayment(). Answers go to the Activity as its PaymentResultListener.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;
    public static final int INVALID_OPTIONS = 3;

    private static boolean approveNext;
    private String keyId;

    /** Test hook: the buyer pays the next checkout opened. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (keyId == null || keyId.isEmpty()) {
                listener.onPaymentError(INVALID_OPTIONS, "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"No key passed\"}}");
            } else if (options.optLong("amount") <= 0 && options.optString("order_id").isEmpty()) {
                listener.onPaymentError(INVALID_OPTIONS, "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"amount or order_id is required\"}}");
            } else if (approveNext) {
                approveNext = false;
                listener.onPaymentSuccess("pay_" + Long.toString(System.nanoTime(), 36));
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment processing cancelled by user\"}}");
            }
        });
    }
}
