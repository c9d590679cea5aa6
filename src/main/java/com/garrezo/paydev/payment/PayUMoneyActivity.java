/*
 * PayUMoney gateway screen. onCreate reads the merchant id, the merchant key and the sandbox flag.
 * onPay makes a transaction id and asks the server for a hash through loadKey. onKey builds the
 * payment parameters with that hash and starts PayUMoney's flow, and onActivityResult records a
 * successful payment or shows an error. txnId is the state shared across these steps, so onPay
 * must run before onKey.
 */
package com.garrezo.paydev.payment;

import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.garrezo.paydev.R;
import com.garrezo.paydev.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay asks the server to sign the payment (PayUMoney hash), opens PayUMoney's checkout with it and
 * records the transaction once the checkout returns a successful payment.
 */
public class PayUMoneyActivity extends GatewayActivity {

    /**
     * These are PayUMoney's own success and failure pages, handed to the builder as sUrl and fUrl.
     */
    private static final String SUCCESS_URL = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    private static final String FAILURE_URL = "https://www.payumoney.com/mobileapp/payumoney/failure.php";

    /**
     * txnId is set in onPay and read again in onKey and onActivityResult; each tap on pay replaces
     * it.
     */
    String merchantId, merchantKey, txnId;
    boolean isSandbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        merchantId = intent.getStringExtra("payUMoneyMerchantId");
        merchantKey = intent.getStringExtra("payUMoneyMerchantKey");
        isSandbox = intent.getBooleanExtra("isSandbox", false);
    }

    @Override
    void onPay() {
        // The hash signs key|txnid|amount|productinfo|firstname|email, so onKey must send the same values.
        txnId = String.valueOf(System.currentTimeMillis());
        // txnId, the current time in milliseconds, goes to the server with the plan's amount and
        // title and the user's name and email; onKey gives the builder those same values.
        loadKey(Constant.METHOD_PAYUMONEY_HASH, "PayUMoney", methods.getAPIRequest(Constant.METHOD_PAYUMONEY_HASH, 0, txnId, itemSubscriptionPlan.getId(),
                itemSubscriptionPlan.getAmount(), paymentGateway, sharedPref.getUserName(), sharedPref.getUserEmail(), "", "", itemSubscriptionPlan.getCurrencyCode(),
                "", "", "", itemSubscriptionPlan.getTitle(), sharedPref.getUserID(), "", null));
    }

    @Override
    void onKey(String hash) {
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // setIsDebug takes the sandbox flag, so the Intent's "isSandbox" extra picks PayUMoney's
        // test mode.
        builder.setAmount(itemSubscriptionPlan.getAmount())
                .setTxnId(txnId)
                .setProductName(itemSubscriptionPlan.getTitle())
                .setFirstName(sharedPref.getUserName())
                .setEmail(sharedPref.getUserEmail())
                .setsUrl(SUCCESS_URL)
                .setfUrl(FAILURE_URL)
                .setIsDebug(isSandbox)
                .setKey(merchantKey)
                .setMerchantId(merchantId);
        try {
            PayUmoneySdkInitializer.PaymentParam paymentParam = builder.build();
            // The hash from the server is set on the built parameters rather than computed here.
            paymentParam.setMerchantHash(hash);
            PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, this, R.style.AppTheme, false);
        } catch (Exception e) {
            showError(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK with data yields a response; any other result is shown as a cancelled
            // payment.
            TransactionResponse transactionResponse = resultCode == RESULT_OK && data != null
                    ? data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE) : null;
            if (transactionResponse == null) {
                showError(getString(R.string.err_payment_cancel));
            } else if (transactionResponse.getTransactionStatus() == TransactionResponse.TransactionStatus.SUCCESSFUL) {
                String paymentId = txnId;
                try {
                    // The payment id is read from result.paymentId in PayUMoney's response JSON;
                    // for example, {"result":{"paymentId":"123"}} records "123".
                    paymentId = new JSONObject(transactionResponse.getPayuResponse()).getJSONObject("result").getString("paymentId");
                } catch (JSONException ignored) {
                    // An answer without PayUMoney's payment id is recorded under the transaction id sent.
                }
                methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, paymentId);
            } else {
                showError(getString(R.string.err_payment_failed));
            }
        }
    }
}
