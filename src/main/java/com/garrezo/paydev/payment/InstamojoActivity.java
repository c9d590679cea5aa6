package com.garrezo.paydev.payment;

import android.os.Bundle;

import com.instamojo.android.Instamojo;
import com.garrezo.paydev.R;
import com.garrezo.paydev.utils.Constant;

/**
 * Pay asks the server for an Instamojo order, opens Instamojo's checkout on it ("isSandbox" picks the
 * test environment) and records the transaction once the payment is credited.
 */
public class InstamojoActivity extends GatewayActivity implements Instamojo.InstamojoPaymentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isSandbox = getIntent().getBooleanExtra("isSandbox", false);
        Instamojo.getInstance().initialize(this, isSandbox ? Instamojo.Environment.TEST : Instamojo.Environment.PRODUCTION);
    }

    @Override
    void onPay() {
        loadKey(Constant.METHOD_INSTAMOJO_ORDER_ID, "Instamojo", methods.getAPIRequest(Constant.METHOD_INSTAMOJO_ORDER_ID, 0, "", itemSubscriptionPlan.getId(),
                itemSubscriptionPlan.getAmount(), paymentGateway, sharedPref.getUserName(), sharedPref.getUserEmail(), "", "", itemSubscriptionPlan.getCurrencyCode(),
                "", "", "", itemSubscriptionPlan.getTitle(), sharedPref.getUserID(), "", null));
    }

    @Override
    void onKey(String orderId) {
        Instamojo.getInstance().initiatePayment(this, orderId, this);
    }

    @Override
    public void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String paymentStatus) {
        // Instamojo reports a completed payment as "Credit"; any other status is a failed one.
        if ("Credit".equals(paymentStatus)) {
            methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, paymentID);
        } else {
            showError(getString(R.string.err_payment_failed));
        }
    }

    @Override
    public void onPaymentCancelled() {
        showError(getString(R.string.err_payment_cancel));
    }

    @Override
    public void onInitiatePaymentFailure(String errorMessage) {
        showError(errorMessage);
    }
}
