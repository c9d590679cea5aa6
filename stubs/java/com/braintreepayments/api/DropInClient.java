// Stand-in for Braintree's DropInClient (com.braintreepayments.api:drop-in): no buyer sheet, the
// buyer backs out unless a test called approveNextPayment(); the nonce is made from the client token.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

public class DropInClient {

    private static boolean approveNext;
    private static int noncesIssued;

    private final ClientTokenProvider clientTokenProvider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DropInListener listener;
    private String clientToken;

    public DropInClient(FragmentActivity activity, ClientTokenProvider clientTokenProvider) {
        this.clientTokenProvider = clientTokenProvider;
    }

    /** Test hook: the buyer approves the next Drop-in shown. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public void setListener(DropInListener listener) {
        this.listener = listener;
    }

    public void launchDropIn(DropInRequest dropInRequest) {
        if (clientToken != null) {
            showDropIn(dropInRequest);
            return;
        }
        clientTokenProvider.getClientToken(new ClientTokenCallback() {
            @Override
            public void onSuccess(String token) {
                clientToken = token;
                showDropIn(dropInRequest);
            }

            @Override
            public void onFailure(Exception error) {
                listener.onDropInFailure(error);
            }
        });
    }

    private void showDropIn(DropInRequest dropInRequest) {
        handler.post(() -> {
            PayPalCheckoutRequest payPal = dropInRequest.getPayPalRequest();
            if (payPal == null || payPal.getAmount() == null || payPal.getAmount().isEmpty()) {
                listener.onDropInFailure(new IllegalArgumentException("PayPal request has no amount"));
            } else if (approveNext) {
                approveNext = false;
                noncesIssued++;
                listener.onDropInSuccess(new DropInResult(new PaymentMethodNonce("nonce_" + clientToken + "_" + noncesIssued)));
            } else {
                listener.onDropInFailure(new UserCanceledException("User canceled DropIn."));
            }
        });
    }
}
