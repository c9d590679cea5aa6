/*
 * Screen that shows a chosen subscription plan and pays for it through the Stripe PaymentSheet.
 * onCreate reads the plan, gateway name and publishable key from the launching Intent, fills the
 * summary views and builds the sheet; tapping pay calls getToken, which asks the server for a
 * client secret, ephemeral key, customer ID and payment ID. Once those arrive, startPayment opens
 * the sheet, and onPaymentResult either shows a toast or, on completion, records the transaction
 * with the stored payment ID. The token fields are shared state written by the server callback and
 * read by the later two steps.
 */
package com.garrezo.paydev.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.garrezo.paydev.R;
import com.garrezo.paydev.asyncTask.LoadGenerateKeys;
import com.garrezo.paydev.interfaces.GenerateKeysListener;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

public class StripeActivity extends AppCompatActivity {

    /**
     * Filled only in the key callback of getToken, so they stay null until the server has answered
     * and startPayment must not run before that.
     */
    String token, customer, ephemeralKey, stripePublisherKey;
    String paymentGateway;

    TextView tv_plan_name, tv_desc, tv_payment_method;
    ProgressDialog pDialog;
    Button btnPay;

    PaymentSheet paymentSheet;
    ItemSubscriptionPlan itemSubscriptionPlan;
    Methods methods;
    SharedPref sharedPref;
    /**
     * Kept from the key response and handed to the transaction record after a completed payment.
     */
    String paymentID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);
        pDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        // The plan extra is required: its getters are called below without a check, so launching
        // without "itemSubs" throws here in onCreate.
        itemSubscriptionPlan = (ItemSubscriptionPlan) intent.getSerializableExtra("itemSubs");
        paymentGateway = intent.getStringExtra("planGateway");
        stripePublisherKey = intent.getStringExtra("stripePublisherKey");

        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_payment);
        toolbar.setTitle(getString(R.string.payment));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnPay = findViewById(R.id.btn_pay);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_payment_method = findViewById(R.id.tv_payment_method);

        // Builds the button label as the pay text, a space, the amount and the currency code, e.g.
        // amount "9.99" and code "USD" append " 9.99 USD".
        btnPay.setText(getString(R.string.pay).concat(" ").concat(itemSubscriptionPlan.getAmount()).concat(" ").concat(itemSubscriptionPlan.getCurrencyCode()));
        tv_plan_name.setText(itemSubscriptionPlan.getTitle());
        tv_payment_method.setText("* ".concat(paymentGateway));

        // Three bullet lines: device limit, then ads or no-ads text, then download or no-download
        // text, chosen by the plan's two flags; e.g. limit 2, ads on, downloads off gives listen
        // text with "2", the ads line and the no-download line.
        tv_desc.setText(getString(R.string.bullet).concat(getString(R.string.listen_on)).concat(String.valueOf(itemSubscriptionPlan.getDeviceLimit()))
                .concat(" ").concat(getString(R.string.devices)).concat("\n")
                .concat(getString(R.string.bullet)).concat(getString(itemSubscriptionPlan.isAdsOn() ? R.string.ads : R.string.no_ads).concat("\n")
                        .concat(getString(R.string.bullet)).concat(getString(itemSubscriptionPlan.isDownloadOn() ? R.string.download_songs : R.string.no_download_songs))));

        // The publishable key must be set before the sheet is presented, so it is configured here
        // from the Intent extra.
        PaymentConfiguration.init(this, stripePublisherKey);
        // The sheet registers for an activity result when constructed, so it is created during
        // onCreate rather than on click; results arrive in onPaymentResult.
        paymentSheet = new PaymentSheet(this, this::onPaymentResult);

        btnPay.setOnClickListener(view -> getToken());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void getToken() {
        if (methods.isNetworkAvailable()) {

            // The request carries only the plan amount among its text fields; the dialog shown in
            // onStart is non-cancelable and is dismissed first thing in onEnd on every outcome.
            LoadGenerateKeys loadGenerateKeys = new LoadGenerateKeys(new GenerateKeysListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage(getResources().getString(R.string.loading));
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                @Override
                public void onEnd(String success, String apiSuccess, String message, String razorpayOrderId, String stripePaymentID, String stripeToken, String stripeEphemeralKey, String stripeCustomerId, String braintreeToken, String payUMoneyHash, String instamojoOrderId) {
                    pDialog.dismiss();
                    // Two levels of success: success not "1" means the request itself failed,
                    // apiSuccess not "1" means the server refused and its message is shown.
                    if (success.equals("1")) {
                        if (apiSuccess.equals("1")) {
                            // Only treated as a failure when all four values are empty; if any one
                            // is present the values are stored and the sheet opens.
                            if (stripeToken.isEmpty() && stripeEphemeralKey.isEmpty() && stripeCustomerId.isEmpty() && stripePaymentID.isEmpty()) {
                                showError(getString(R.string.err_generate_token));
                            } else {
                                token = stripeToken;
                                ephemeralKey = stripeEphemeralKey;
                                paymentID = stripePaymentID;
                                customer = stripeCustomerId;

                                startPayment();
                            }

                        } else {
                            Toast.makeText(StripeActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(StripeActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }

                }
            }, methods.getAPIRequest(Constant.METHOD_STRIPE_TOKEN, 0, "", "", itemSubscriptionPlan.getAmount(), "", "", "", "", "", "", "", "", "", "", "", "", null));


            loadGenerateKeys.doWork(Constant.METHOD_STRIPE_TOKEN, paymentGateway);
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    public void startPayment() {

        // The token from the server is used as the PaymentIntent client secret, and the customer
        // ID with the ephemeral key lets the sheet show that customer's saved methods.
        paymentSheet.presentWithPaymentIntent(token, new PaymentSheet.Configuration(
                getString(R.string.app_name),
                new PaymentSheet.CustomerConfiguration(customer, ephemeralKey)));
    }

    private void onPaymentResult(PaymentSheetResult paymentSheetResult) {

        // Canceled and Failed only show a toast and leave the screen open, so the user can tap pay
        // again, which requests fresh keys.
        if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
            showError(getString(R.string.err_payment_cancel));
        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
            showError(getString(R.string.err_payment_failed));
        } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, paymentID);
        }
    }

    private void showError(String error) {
        Toast.makeText(StripeActivity.this, error, Toast.LENGTH_SHORT).show();
    }
}
