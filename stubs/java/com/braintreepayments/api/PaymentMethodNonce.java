// Stand-in for Braintree's PaymentMethodNonce (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public class PaymentMethodNonce {

    private final String nonce;

    PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getString() {
        return nonce;
    }
}
