// Stand-in for PayUmoney's PayUmoneyFlowManager (com.payumoney.sdkui:plug-n-play): opens the
// checkout screen for a result, as the SDK does.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /**
     * The style and overrideResultScreen arguments are ignored here, while the real SDK uses them
     * for the theme and the result screen.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int style, boolean overrideResultScreen) {
        String hash = paymentParam.getParams().get("hash");
        if (hash == null || hash.isEmpty()) {
            throw new RuntimeException("Merchant hash is missing");
        }
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
