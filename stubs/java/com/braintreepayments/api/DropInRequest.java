// Stand-in for Braintree Drop-in's DropInRequest (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public class DropInRequest {

    private PayPalCheckoutRequest payPalRequest;

    public void setPayPalRequest(PayPalCheckoutRequest payPalRequest) {
        this.payPalRequest = payPalRequest;
    }

    PayPalCheckoutRequest getPayPalRequest() {
        return payPalRequest;
    }
}
