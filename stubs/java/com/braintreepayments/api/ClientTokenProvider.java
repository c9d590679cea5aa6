// Stand-in for Braintree's ClientTokenProvider (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public interface ClientTokenProvider {

    void getClientToken(ClientTokenCallback callback);
}
