// Stand-in for Braintree's PayPalCheckoutRequest (com.braintreepayments.api:paypal).
package com.braintreepayments.api;

public class PayPalCheckoutRequest {

    private final String amount;
    /**
     * Currency code and intent are stored but never read; the Drop-in here checks only the amount.
     */
    private String currencyCode;
    private String intent = "authorize";

    public PayPalCheckoutRequest(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    String getAmount() {
        return amount;
    }
}
