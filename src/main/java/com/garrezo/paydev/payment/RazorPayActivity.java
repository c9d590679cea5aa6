/*
 * Razorpay gateway screen. onCreate reads the key, and onPay asks the server for an order under
 * the name "Razorpay" through loadKey. onKey opens Checkout on that order with the plan's title,
 * currency and amount. The PaymentResultListener callbacks then record the payment id or show a
 * cancel or failure toast.
 */
package com.garrezo.paydev.payment;

import android.os.Bundle;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.garrezo.paydev.R;
import com.garrezo.paydev.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay asks the server for a Razorpay order, opens Razorpay Checkout on it with the key "razorPayKey"
 * and records the transaction once the payment succeeds.
 */
public class RazorPayActivity extends GatewayActivity implements PaymentResultListener {

    String razorPayKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        razorPayKey = getIntent().getStringExtra("razorPayKey");
    }

    @Override
    void onPay() {
        // Only the plan id, amount, gateway, currency and user id are sent; the name, email and
        // title fields stay empty for this gateway.
        loadKey(Constant.METHOD_RAZORPAY_ORDER_ID, "Razorpay", methods.getAPIRequest(Constant.METHOD_RAZORPAY_ORDER_ID, 0, "", itemSubscriptionPlan.getId(),
                itemSubscriptionPlan.getAmount(), paymentGateway, "", "", "", "", itemSubscriptionPlan.getCurrencyCode(), "", "", "", "", sharedPref.getUserID(), "", null));
    }

    @Override
    void onKey(String orderId) {
        Checkout checkout = new Checkout();
        checkout.setKeyID(razorPayKey);
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", itemSubscriptionPlan.getTitle());
            // The order id from the server ties this checkout to the order created for the plan.
            options.put("order_id", orderId);
            options.put("currency", itemSubscriptionPlan.getCurrencyCode());
            // Razorpay takes the amount in the currency's smallest unit: "4.99" becomes 499.
            options.put("amount", Math.round(Double.parseDouble(itemSubscriptionPlan.getAmount()) * 100));
            options.put("prefill.email", sharedPref.getUserEmail());
            checkout.open(this, options);
        } catch (JSONException e) {
            showError(getString(R.string.err_payment_failed));
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Only PAYMENT_CANCELED shows the cancel message; every other code shows the failure
        // message.
        showError(getString(code == Checkout.PAYMENT_CANCELED ? R.string.err_payment_cancel : R.string.err_payment_failed));
    }
}
