/*
 * Takes a subscription plan through a PayPal payment using the Braintree Drop-in UI. onCreate
 * fills in the plan summary, builds the DropInClient, and launches Drop-in right away. Drop-in
 * asks TokenProvider for a client token, which getToken fetches from the app server through
 * LoadGenerateKeys and also stores in authToken. A successful Drop-in result yields a nonce, and
 * getCheckout sends it with the plan amount through LoadBraintreeCheckout. A non-empty payment id
 * returned from that call is recorded with Methods.loadAddTransaction. Every failure on the way is
 * reported with a toast.
 */
package com.garrezo.paydev.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.ClientTokenCallback;
import com.braintreepayments.api.ClientTokenProvider;
import com.braintreepayments.api.DropInClient;
import com.braintreepayments.api.DropInListener;
import com.braintreepayments.api.DropInRequest;
import com.braintreepayments.api.DropInResult;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.google.android.material.appbar.MaterialToolbar;
import com.garrezo.paydev.R;
import com.garrezo.paydev.asyncTask.LoadBraintreeCheckout;
import com.garrezo.paydev.asyncTask.LoadGenerateKeys;
import com.garrezo.paydev.interfaces.BraintreeCheckoutListener;
import com.garrezo.paydev.interfaces.GenerateKeysListener;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import java.util.Objects;

public class PaypalActivity extends AppCompatActivity {

    DropInClient dropInClient;
    /**
     * This stays empty until a token fetch succeeds. The pay button checks it before it launches
     * Drop-in again.
     */
    String authToken = "";
    Methods methods;

    TextView tv_plan_name,tv_desc,tv_payment_method;
    Button btnPay;
    ItemSubscriptionPlan itemSubscriptionPlan;
    ProgressDialog pDialog;
    SharedPref sharedPref;
    boolean isSandbox;
    String paymentGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);
        pDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        itemSubscriptionPlan = (ItemSubscriptionPlan) intent.getSerializableExtra("itemSubs");
        paymentGateway = intent.getStringExtra("planGateway");
        isSandbox = intent.getBooleanExtra("isSandbox", false);

        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_payment);
        toolbar.setTitle(getString(R.string.payment));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        btnPay = findViewById(R.id.btn_pay);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_payment_method = findViewById(R.id.tv_payment_method);

        // The label joins the pay text, amount and currency code, for example a pay label plus "
        // 9.99 USD".
        btnPay.setText(getString(R.string.pay).concat(" ").concat(itemSubscriptionPlan.getAmount()).concat(" ").concat(itemSubscriptionPlan.getCurrencyCode()));
        tv_plan_name.setText(itemSubscriptionPlan.getTitle());
        tv_payment_method.setText("* ".concat(paymentGateway));
        // The description has three bullet lines: the device limit, ads or no ads, and download or
        // no download, chosen by the plan's flags.
        tv_desc.setText( getString(R.string.bullet)
                .concat(getString(R.string.listen_on))
                .concat(String.valueOf(itemSubscriptionPlan.getDeviceLimit()))
                .concat(" ")
                .concat(getString(R.string.devices))
                .concat("\n")
                .concat(getString(R.string.bullet))
                .concat(getString(itemSubscriptionPlan.isAdsOn() ? R.string.ads : R.string.no_ads))
                .concat("\n")
                .concat(getString(R.string.bullet))
                .concat(getString(itemSubscriptionPlan.isDownloadOn() ? R.string.download_songs : R.string.no_download_songs)));

        // Drop-in already opens once from onCreate, so this button serves as a retry. It only
        // relaunches after a token has been obtained and otherwise shows an error.
        btnPay.setOnClickListener(view -> {

            if (!authToken.isEmpty()) {
                launchDropIn();
            } else {
                showError(getString(R.string.paypal_payment_error_3));
            }
        });

        // launchDropIn uses dropInClient, so configuring must come first.
        configureDropInClient();
        launchDropIn();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    private void configureDropInClient() {
        // The client gets a token provider rather than a fixed token, so Drop-in asks for one
        // through getToken when it needs it.
        dropInClient = new DropInClient(this, new TokenProvider());

        dropInClient.setListener(new DropInListener() {
            @Override
            public void onDropInSuccess(@NonNull DropInResult dropInResult) {
                // requireNonNull throws NullPointerException if the result carries no payment
                // method nonce.
                String paymentNonce = Objects.requireNonNull(dropInResult.getPaymentMethodNonce()).getString();
                getCheckout(paymentNonce);
            }

            @Override
            public void onDropInFailure(@NonNull Exception error) {
                // Cancellations and token failures both reach Drop-in's failure callback and end
                // up as a toast with the exception message.
                showError(error.getMessage());
            }
        });
    }

    /**
     * Forwards Drop-in's token requests to getToken and passes along the callback it must
     * complete.
     */
    private class TokenProvider implements ClientTokenProvider {
        @Override
        public void getClientToken(ClientTokenCallback clientTokenCallback) {
            getToken(clientTokenCallback);
        }
    }

    /**
     * Without a network, the callback fails at once with the connection error. Otherwise the token
     * request runs and the result is reported from onEnd.
     */
    private void getToken(final ClientTokenCallback clientTokenCallback) {

        if (methods.isNetworkAvailable()) {


            // The request sets only the token method. All the other string arguments are empty and
            // the last one is null.
            LoadGenerateKeys loadGenerateKeys = new LoadGenerateKeys(new GenerateKeysListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage(getResources().getString(R.string.loading));
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                @Override
                public void onEnd(String success, String apiSuccess, String message, String razorPayOrderID, String stripePaymentID, String stripeToken, String stripeEphemeralKey, String stripeCustomer, String braintreeToken, String payumoneyHash, String instamojoOrderID) {

                    pDialog.dismiss();
                    // A success value other than "1" gives the generic server error. An apiSuccess
                    // value other than "1" passes on the server's message. An empty token gives
                    // the token error. Only a non-empty token is stored and given to onSuccess.
                    if (success.equals("1")) {
                        if (apiSuccess.equals("1")) {
                            if (braintreeToken.isEmpty()) {
                                clientTokenCallback.onFailure(new Exception(getString(R.string.err_generate_token)));
                            } else {
                                authToken = braintreeToken;
                                clientTokenCallback.onSuccess(braintreeToken);
                            }
                        } else {
                            clientTokenCallback.onFailure(new Exception(message));
                        }
                    } else {
                        clientTokenCallback.onFailure(new Exception(getString(R.string.err_server)));
                    }
                }
            }, methods.getAPIRequest(Constant.METHOD_BRAINTREE_TOKEN, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            // The gateway name goes along with the method constant to the token loader.
            loadGenerateKeys.doWork(Constant.METHOD_BRAINTREE_TOKEN, paymentGateway);
        } else {
            clientTokenCallback.onFailure(new Exception(getString(R.string.err_internet_not_conn)));
        }

    }

    /**
     * A fresh request is built on each call, so launching again after a failure reuses the same
     * plan data.
     */
    private void launchDropIn() {
        DropInRequest dropInRequest = new DropInRequest();
        dropInRequest.setPayPalRequest(getPaypalRequest());
        dropInClient.launchDropIn(dropInRequest);
    }

    private PayPalCheckoutRequest getPaypalRequest() {

        // The amount string goes through unchanged, for example "9.99". Intent "sale" asks PayPal
        // for immediate capture rather than authorization only.
        PayPalCheckoutRequest payPalCheckoutRequest = new PayPalCheckoutRequest(itemSubscriptionPlan.getAmount());
        payPalCheckoutRequest.setCurrencyCode(itemSubscriptionPlan.getCurrencyCode());
        payPalCheckoutRequest.setIntent("sale");

        return payPalCheckoutRequest;
    }

    /**
     * Sends the Drop-in nonce and the plan amount to the server's Braintree checkout method.
     * Without a network it only shows a toast.
     */
    private void getCheckout(final String paymentNonce) {
        if (methods.isNetworkAvailable()) {

            LoadBraintreeCheckout loadBraintreeCheckout = new LoadBraintreeCheckout(new BraintreeCheckoutListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage(getResources().getString(R.string.loading));
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                @Override
                public void onEnd(String success, String apiSuccess, String message, String paymentID) {

                    pDialog.dismiss();
                    // The server result is checked the same way as for the token. Only a non-empty
                    // payment id is recorded, and every other outcome shows the server message or
                    // a server error.
                    if (success.equals("1")) {
                         if (apiSuccess.equals("1")) {
                            if (!paymentID.isEmpty()) {
                                methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, paymentID);
                            } else {
                                showError(message);
                            }
                        } else {
                            showError(message);
                        }
                    } else {
                        Toast.makeText(PaypalActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            }, methods.getAPIRequest(Constant.METHOD_BRAINTREE_CHECKOUT, 0, paymentNonce, "", itemSubscriptionPlan.getAmount(), "", "", "", "", "", "", "", "", "", "", "", "", null));
            loadBraintreeCheckout.doWork(Constant.METHOD_BRAINTREE_CHECKOUT);
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a short toast with the given text.
     */
    private void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
