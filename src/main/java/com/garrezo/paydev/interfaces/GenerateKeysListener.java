package com.garrezo.paydev.interfaces;

public interface GenerateKeysListener {
    void onStart();
    /**
     * Only the keys of the gateway that was asked for are set; the others are null.
     */
    void onEnd(String success, String apiSuccess, String message, String razorPayOrderID, String stripePaymentID, String stripeToken, String stripeEphemeralKey, String stripeCustomer, String braintreeToken, String payumoneyHash, String instamojoOrderID);
}
