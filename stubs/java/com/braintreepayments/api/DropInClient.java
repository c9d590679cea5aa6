// Stand-in for Braintree's DropInClient (com.braintreepayments.api:drop-in): no buyer sheet, the
// buyer backs out unless a test called approveNextPayment(); the gateway side (the API stand-in)
// asks isTokenized() whether a nonce came from here.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DropInClient {

    private static boolean approveNext;
    private static final Set<String> tokenizedNonces = ConcurrentHashMap.newKeySet();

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

    /** Whether this Drop-in tokenized the nonce, as Braintree's gateway would know. */
    public static boolean isTokenized(String nonce) {
        return tokenizedNonces.contains(nonce);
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
                String nonce = "nonce_" + clientToken + "_" + UUID.randomUUID().toString().replace("-", "");
                tokenizedNonces.add(nonce);
                listener.onDropInSuccess(new DropInResult(new PaymentMethodNonce(nonce)));
            } else {
                listener.onDropInFailure(new UserCanceledException("User canceled DropIn."));
            }
        });
    }
}
