// Stand-in for Braintree Drop-in's DropInListener (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public interface DropInListener {

    void onDropInSuccess(DropInResult dropInResult);

    void onDropInFailure(Exception error);
}
