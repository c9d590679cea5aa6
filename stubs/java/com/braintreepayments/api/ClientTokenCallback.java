// Stand-in for Braintree's ClientTokenCallback (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public interface ClientTokenCallback {

    void onSuccess(String clientToken);

    void onFailure(Exception error);
}
