/*
 * Paystack gateway screen. onCreate shows the card fields of the shared payment layout and sets up
 * the SDK with the Intent's public key. onPay reads the card and checks it and the network. It
 * then charges the card with the plan's amount, the user's email and the currency. The SDK's
 * callback records the transaction under its reference on success, or shows a failure toast on
 * error.
 */
package com.garrezo.paydev.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garrezo.paydev.R;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

/**
 * Shows a card form; Pay charges the card through Paystack with the public key "payStackPublicKey" and
 * records the transaction once the charge succeeds.
 */
public class PaystackActivity extends GatewayActivity {

    EditText et_card_number, et_card_month, et_card_year, et_card_cvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_card_number = findViewById(R.id.et_card_number);
        et_card_month = findViewById(R.id.et_card_month);
        et_card_year = findViewById(R.id.et_card_year);
        et_card_cvv = findViewById(R.id.et_card_cvv);
        // The card form in the shared layout is made visible only for this gateway.
        findViewById(R.id.ll_card).setVisibility(View.VISIBLE);

        PaystackSdk.initialize(getApplicationContext());
        PaystackSdk.setPublicKey(getIntent().getStringExtra("payStackPublicKey"));
    }

    @Override
    void onPay() {
        // toInt turns a month or year that isn't a whole number into null, so bad input reaches
        // card.isValid instead of throwing here.
        Card card = new Card(et_card_number.getText().toString(), toInt(et_card_month), toInt(et_card_year), et_card_cvv.getText().toString());
        if (!card.isValid()) {
            showError(getString(R.string.err_card_invalid));
            return;
        }
        // The card is checked before the network, so an invalid card shows its own error even when
        // offline.
        if (!methods.isNetworkAvailable()) {
            showError(getString(R.string.err_internet_not_conn));
            return;
        }
        Charge charge = new Charge();
        charge.setCard(card)
                // Paystack takes the amount in the currency's smallest unit: "4.99" becomes 499.
                .setAmount((int) Math.round(Double.parseDouble(itemSubscriptionPlan.getAmount()) * 100))
                .setEmail(sharedPref.getUserEmail())
                .setCurrency(itemSubscriptionPlan.getCurrencyCode());

        // beforeValidate is left empty; only onSuccess and onError act on the result.
        PaystackSdk.chargeCard(this, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                // The Paystack transaction's reference is the id that gets recorded.
                methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, transaction.getReference());
            }

            @Override
            public void beforeValidate(Transaction transaction) {
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                showError(getString(R.string.err_payment_failed));
            }
        });
    }

    /**
     * Spaces are trimmed first, so " 07 " reads as 7; empty or non-numeric text gives null.
     */
    private Integer toInt(EditText editText) {
        try {
            return Integer.valueOf(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
