/*
 * Base screen shared by the gateway activities. onCreate reads the plan and gateway name from the
 * Intent, fills in the payment layout and wires the pay button to the subclass's onPay. A subclass
 * that needs a server-issued key calls loadKey from onPay. loadKey shows a progress dialog, runs
 * LoadGenerateKeys and, if a key comes back, passes it to onKey. Subclasses override onKey to open
 * their own checkout, and their errors surface as toasts through showError.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.garrezo.paydev.R;
import com.garrezo.paydev.asyncTask.LoadGenerateKeys;
import com.garrezo.paydev.interfaces.GenerateKeysListener;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import java.util.Objects;

import okhttp3.RequestBody;

/**
 * The screen of the SDK gateways, as PaypalActivity and StripeActivity draw it: the plan ("itemSubs"),
 * its features, the gateway ("planGateway") and a pay button that calls onPay.
 */
abstract class GatewayActivity extends AppCompatActivity {

    /**
     * This is the gateway name from the Intent. Subclasses pass it to the key request and to
     * loadAddTransaction.
     */
    String paymentGateway;

    TextView tv_plan_name, tv_desc, tv_payment_method;
    ProgressDialog pDialog;
    Button btnPay;

    ItemSubscriptionPlan itemSubscriptionPlan;
    Methods methods;
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);
        pDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        // The Intent must carry "itemSubs"; without it, the reads of the plan below throw
        // NullPointerException.
        itemSubscriptionPlan = (ItemSubscriptionPlan) intent.getSerializableExtra("itemSubs");
        paymentGateway = intent.getStringExtra("planGateway");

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

        // The button shows the pay string, the amount and the currency code, for example "Pay 4.99
        // USD" when the string reads "Pay".
        btnPay.setText(getString(R.string.pay).concat(" ").concat(itemSubscriptionPlan.getAmount()).concat(" ").concat(itemSubscriptionPlan.getCurrencyCode()));
        tv_plan_name.setText(itemSubscriptionPlan.getTitle());
        tv_payment_method.setText("* ".concat(paymentGateway));
        // This builds three bulleted lines: the device limit, whether ads show and whether
        // downloads are allowed, each wording picked by the plan's flags.
        tv_desc.setText(getString(R.string.bullet).concat(getString(R.string.listen_on)).concat(String.valueOf(itemSubscriptionPlan.getDeviceLimit()))
                .concat(" ").concat(getString(R.string.devices)).concat("\n")
                .concat(getString(R.string.bullet)).concat(getString(itemSubscriptionPlan.isAdsOn() ? R.string.ads : R.string.no_ads)).concat("\n")
                .concat(getString(R.string.bullet)).concat(getString(itemSubscriptionPlan.isDownloadOn() ? R.string.download_songs : R.string.no_download_songs)));

        btnPay.setOnClickListener(view -> onPay());
    }

    /**
     * Each gateway starts its payment here when the pay button is tapped.
     */
    abstract void onPay();

    /**
     * Asks the server for the gateway's key (Razorpay order id, PayUMoney hash or Instamojo order id)
     * and hands it to onKey. The key is read under the gateway's own name, whatever the server calls
     * the gateway; the two others stay null.
     */
    void loadKey(String url, String gatewayName, RequestBody requestBody) {
        // With no network, no request is made and only the error toast shows.
        if (methods.isNetworkAvailable()) {
            new LoadGenerateKeys(new GenerateKeysListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage(getResources().getString(R.string.loading));
                    // The dialog can't be cancelled, so the user waits until onEnd dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                @Override
                public void onEnd(String success, String apiSuccess, String message, String razorPayOrderID, String stripePaymentID, String stripeToken, String stripeEphemeralKey, String stripeCustomer, String braintreeToken, String payumoneyHash, String instamojoOrderID) {
                    pDialog.dismiss();
                    // A success other than "1" shows the generic server error, and an apiSuccess
                    // other than "1" shows the server's own message.
                    if (success.equals("1")) {
                        if (apiSuccess.equals("1")) {
                            // The first non-null key wins, checked in order: Razorpay order id,
                            // then PayUMoney hash, then Instamojo order id. The Stripe and
                            // Braintree values are never read here.
                            String key = razorPayOrderID != null ? razorPayOrderID : payumoneyHash != null ? payumoneyHash : instamojoOrderID;
                            // An empty key counts as missing, so onKey is only called with a
                            // non-empty string.
                            if (key == null || key.isEmpty()) {
                                showError(getString(R.string.err_generate_token));
                            } else {
                                onKey(key);
                            }
                        } else {
                            showError(message);
                        }
                    } else {
                        showError(getString(R.string.err_server));
                    }
                }
            }, requestBody).doWork(url, gatewayName);
        } else {
            showError(getString(R.string.err_internet_not_conn));
        }
    }

    /**
     * Does nothing by default. Subclasses that call loadKey override it to start their checkout.
     */
    void onKey(String key) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Errors show as a short toast and leave the screen open, so the user can tap pay again.
     */
    void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
