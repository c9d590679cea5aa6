package com.garrezo.paydev.payment;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment CinetPay's checkout page reads, and its answer: an ACCEPTED payment is recorded under the
 * transaction id the page was given; anything else closes the page with the failure toast.
 */
public class CinetPayWebAppInterface extends com.cinetpay.androidsdk.CinetPayWebAppInterface {

    Methods methods;
    ItemSubscriptionPlan itemSubscriptionPlan;
    String transactionId, gatewayName;

    public CinetPayWebAppInterface(Context context, ItemSubscriptionPlan itemSubscriptionPlan, String apiKey, String siteId,
                                   String transactionId, int amount, String currency, String description,
                                   String gatewayName, String planId) {
        super(context, apiKey, siteId, transactionId, amount, currency, description);
        this.methods = new Methods(context);
        this.itemSubscriptionPlan = itemSubscriptionPlan;
        this.transactionId = transactionId;
        this.gatewayName = gatewayName;
        // The plan id travels with the payment, so CinetPay's record names the plan bought.
        setMetadata(planId);
    }

    @Override
    @JavascriptInterface
    public void onResponse(String data) {
        // The page calls in on the WebView's thread; the answer is handled on the UI thread.
        ((Activity) getContext()).runOnUiThread(() -> {
            try {
                if ("ACCEPTED".equals(new JSONObject(data).getString("status"))) {
                    methods.loadAddTransaction(itemSubscriptionPlan, gatewayName, transactionId);
                    return;
                }
            } catch (JSONException ignored) {
                // An answer without a status is a failed payment.
            }
            paymentFailed();
        });
    }

    @Override
    @JavascriptInterface
    public void onError(String data) {
        ((Activity) getContext()).runOnUiThread(this::paymentFailed);
    }

    private void paymentFailed() {
        Toast.makeText(getContext(), getContext().getString(R.string.err_payment_failed), Toast.LENGTH_SHORT).show();
        ((Activity) getContext()).finish();
    }
}
