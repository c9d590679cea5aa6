// Stand-in for Razorpay's PaymentResultListener (com.razorpay:checkout), implemented by the paying Activity.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
