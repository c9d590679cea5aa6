// Stand-in for Braintree's UserCanceledException (com.braintreepayments.api:drop-in).
package com.braintreepayments.api;

public class UserCanceledException extends Exception {

    UserCanceledException(String message) {
        super(message);
    }
}
