// Stand-in for Paystack's PaystackSdk (co.paystack.android:paystack): checks the charge as the SDK
// does; the issuer declines unless a test called approveNextPayment().
package co.paystack.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.paystack.android.model.Charge;

public class PaystackSdk {

    private static boolean initialized;
    private static boolean approveNext;
    private static String publicKey;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    /** Test hook: the issuer approves the next charge. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public static void chargeCard(Activity activity, Charge charge, Paystack.TransactionCallback callback) {
        // The reference is made here from the clock, while with the real SDK it comes back from
        // Paystack's servers.
        Transaction transaction = new Transaction("T" + Math.abs(System.nanoTime() % 1000000000000L));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.onError(new IllegalStateException("Paystack SDK has not been initialized."), transaction);
            } else if (publicKey == null || !publicKey.startsWith("pk_")) {
                callback.onError(new IllegalStateException("Invalid public key. To create a token, you must use a valid public key."), transaction);
            } else if (charge.getCard() == null || !charge.getCard().isValid()) {
                callback.onError(new IllegalArgumentException("Invalid card details"), transaction);
            } else if (charge.getAmount() <= 0 || charge.getEmail() == null || charge.getEmail().isEmpty()) {
                callback.onError(new IllegalArgumentException("Invalid amount or email"), transaction);
            } else if (approveNext) {
                approveNext = false;
                callback.onSuccess(transaction);
            } else {
                callback.onError(new Exception("Declined"), transaction);
            }
        });
    }
}
