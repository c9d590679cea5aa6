// Stand-in for PayUmoney's checkout screen (com.payumoney.sdkui:plug-n-play): no payment form; the
// buyer backs out unless a test called approveNextPayment().
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class PayUmoneyActivity extends Activity {

    public static final String EXTRA_PARAMS = "payumoney_params";
    private static boolean approveNext;

    /** Test hook: the buyer pays on the next checkout screen. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (approveNext && params != null) {
            approveNext = false;
            try {
                // The paymentId comes from the clock modulo 10^9, and the result holds only txnid,
                // amount, status and paymentId, far fewer fields than a real PayUmoney response.
                JSONObject result = new JSONObject()
                        .put("txnid", params.get("txnid"))
                        .put("amount", params.get("amount"))
                        .put("status", "success")
                        .put("paymentId", String.valueOf(System.currentTimeMillis() % 1000000000L));
                String payuResponse = new JSONObject().put("status", 0).put("result", result).toString();
                Intent data = new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                        new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL, payuResponse));
                setResult(RESULT_OK, data);
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
