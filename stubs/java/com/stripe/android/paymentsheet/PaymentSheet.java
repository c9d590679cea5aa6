// Stand-in for Stripe's PaymentSheet (com.stripe:stripe-android): no sheet is drawn; the buyer
// cancels unless a test called approveNextPayment(). A malformed client secret fails as in the SDK.
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.stripe.android.PaymentConfiguration;

/**
 * Unlike Stripe, whose constructor registers for an activity result and so must run before the
 * activity starts, this one only keeps its arguments and never reads the Configuration.
 */
public class PaymentSheet {

    private static boolean approveNext;

    private final ComponentActivity activity;
    private final PaymentSheetResultCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PaymentSheet(ComponentActivity activity, PaymentSheetResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Test hook: the buyer confirms the next sheet presented. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        PaymentConfiguration.getInstance(activity);
        handler.post(() -> {
            if (paymentIntentClientSecret == null || !paymentIntentClientSecret.contains("_secret_")) {
                callback.onPaymentSheetResult(new PaymentSheetResult.Failed(
                        new IllegalArgumentException("Invalid Payment Intent client secret: " + paymentIntentClientSecret)));
            } else if (approveNext) {
                approveNext = false;
                callback.onPaymentSheetResult(PaymentSheetResult.Completed.INSTANCE);
            } else {
                callback.onPaymentSheetResult(PaymentSheetResult.Canceled.INSTANCE);
            }
        });
    }

    public static class Configuration {
        private final String merchantDisplayName;
        private final CustomerConfiguration customer;

        public Configuration(String merchantDisplayName, CustomerConfiguration customer) {
            this.merchantDisplayName = merchantDisplayName;
            this.customer = customer;
        }
    }

    public static class CustomerConfiguration {
        private final String id;
        private final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }
}
