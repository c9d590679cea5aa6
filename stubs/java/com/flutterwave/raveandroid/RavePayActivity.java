// Stand-in for Flutterwave's checkout screen RavePayActivity (com.github.flutterwave.rave-android): no
// payment form; the buyer cancels unless a test called approveNextPayment().
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RavePayActivity extends Activity {

    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    private static boolean approveNext;

    /** Test hook: the buyer pays on the next checkout screen. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String txRef = in.getStringExtra("txRef");
        int code;
        JSONObject response = new JSONObject();
        try {
            if (isBlank(in.getStringExtra("publicKey")) || isBlank(in.getStringExtra("encryptionKey"))
                    || isBlank(txRef) || isBlank(in.getStringExtra("email")) || in.getDoubleExtra("amount", 0) <= 0 || !in.getBooleanExtra("acceptCard", false)) {
                code = RESULT_ERROR;
                response.put("status", "error").put("message", "Invalid payment parameters");
            } else if (approveNext) {
                approveNext = false;
                code = RESULT_SUCCESS;
                // The id and flwRef are made here from the clock, while with the real SDK
                // Flutterwave's servers assign them.
                response.put("status", "success").put("message", "Charge Complete").put("data", new JSONObject()
                        .put("id", System.currentTimeMillis() % 100000000L)
                        .put("txRef", txRef)
                        .put("flwRef", "FLW-" + Long.toString(System.nanoTime(), 36).toUpperCase())
                        .put("amount", in.getDoubleExtra("amount", 0))
                        .put("currency", in.getStringExtra("currency"))
                        .put("status", "successful"));
            } else {
                code = RESULT_CANCELLED;
                response.put("status", "cancelled").put("message", "Transaction cancelled");
            }
        } catch (JSONException e) {
            code = RESULT_ERROR;
        }
        setResult(code, new Intent().putExtra("response", response.toString()));
        finish();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
