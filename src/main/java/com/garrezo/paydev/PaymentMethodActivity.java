/*
 * Lets the user pick a payment gateway for a subscription plan passed in the launching intent and
 * opens that gateway's checkout screen. onCreate shows the plan's title, amount with currency
 * code, and duration, then requests the gateway list from the server. The response fills
 * arrayList, which backs the adapter. The pay button reads the adapter's selected position, looks
 * up that entry in the same list and switches on its name to choose the target activity and the
 * keys or settings it needs; every launched screen also receives the gateway name and the plan.
 */
package com.garrezo.paydev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.garrezo.paydev.adapter.AdapterPaymentMethods;
import com.garrezo.paydev.asyncTask.LoadPaymentDetails;
import com.garrezo.paydev.interfaces.PaymentMethodListener;
import com.garrezo.paydev.item.ItemPage;
import com.garrezo.paydev.item.ItemPaymentMethod;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.payment.CinetpayActivity;
import com.garrezo.paydev.payment.FlutterwaveActivity;
import com.garrezo.paydev.payment.InstamojoActivity;
import com.garrezo.paydev.payment.MaishaPayCheckoutActivity;
import com.garrezo.paydev.payment.PayUMoneyActivity;
import com.garrezo.paydev.payment.PaypalActivity;
import com.garrezo.paydev.payment.PaystackActivity;
import com.garrezo.paydev.payment.RazorPayActivity;
import com.garrezo.paydev.payment.StripeActivity;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;

public class PaymentMethodActivity extends AppCompatActivity {

    /**
     * Null until the gateway list loads successfully; the pay button treats null the same as no
     * selection.
     */
    AdapterPaymentMethods adapterPaymentMethods;
    MaterialButton btn_payment;
    /**
     * The adapter and the click handler both index this list, so the adapter's selected position
     * is an index into it. The list is only ever appended to.
     */
    ArrayList<ItemPaymentMethod> arrayList = new ArrayList<>();
    CircularProgressBar progressBar;
    RecyclerView rv_payment;
    TextView tv_subs_title, tv_subs_amount, tv_subs_duration;
    Methods methods;
    ItemSubscriptionPlan itemSubscriptionPlan;
    SharedPref sharedPref;
    ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        // The plan must arrive as the serializable "item" extra, because its fields are read a few
        // lines below.
        itemSubscriptionPlan = (ItemSubscriptionPlan) getIntent().getSerializableExtra("item");
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        sharedPref = new SharedPref(this);

        rv_payment = findViewById(R.id.rv_payment);
        btn_payment = findViewById(R.id.btn_payment);
        progressBar = findViewById(R.id.pb_payment);
        tv_subs_title = findViewById(R.id.tv_subs_plan_title);
        tv_subs_amount = findViewById(R.id.tv_subs_plan_amount);
        tv_subs_duration = findViewById(R.id.tv_subs_plan_duration);
        iv_close = findViewById(R.id.iv_payment_close);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_payment.setLayoutManager(linearLayoutManager);

        tv_subs_title.setText(itemSubscriptionPlan.getTitle());
        // Amount and currency code are joined with a single space; for example, amount "9.99" and
        // code "USD" display as "9.99 USD".
        tv_subs_amount.setText(itemSubscriptionPlan.getAmount().concat(" ").concat(itemSubscriptionPlan.getCurrencyCode()));
        tv_subs_duration.setText(itemSubscriptionPlan.getDuration());

        iv_close.setOnClickListener(view -> onBackPressed());

        btn_payment.setOnClickListener(view -> {
            // A position of -1 means nothing is selected. In that case, or before the list has
            // loaded, only an error toast appears.
            if (adapterPaymentMethods != null && adapterPaymentMethods.getSelectedPos() != -1) {
                Intent intent;
                // Names must match these literals exactly, case included. Each case sets the
                // target activity and copies only the keys or sandbox flags that gateway reads
                // from the selected item.
                switch (arrayList.get(adapterPaymentMethods.getSelectedPos()).getName()) {
                    case "Paypal":
                        intent = new Intent(PaymentMethodActivity.this, PaypalActivity.class);
                        intent.putExtra("isSandbox", arrayList.get(adapterPaymentMethods.getSelectedPos()).isPaypalSandbox());
                        break;
                    case "Stripe":
                        intent = new Intent(PaymentMethodActivity.this, StripeActivity.class);
                        intent.putExtra("stripePublisherKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getStripePublisherKey());
                        break;
                    case "Razorpay":
                        intent = new Intent(PaymentMethodActivity.this, RazorPayActivity.class);
                        intent.putExtra("razorPayKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getRazorpayKey());
                        break;
                    case "Instamojo":
                        intent = new Intent(PaymentMethodActivity.this, InstamojoActivity.class);
                        intent.putExtra("isSandbox", arrayList.get(adapterPaymentMethods.getSelectedPos()).isInstamojoSandBox());
                        break;
                    case "Paystack":
                        intent = new Intent(PaymentMethodActivity.this, PaystackActivity.class);
                        intent.putExtra("payStackPublicKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getPaystackPublicKey());
                        break;
                    case "PayUMoney":
                        intent = new Intent(PaymentMethodActivity.this, PayUMoneyActivity.class);
                        intent.putExtra("payUMoneyMerchantId", arrayList.get(adapterPaymentMethods.getSelectedPos()).getPayUMoneyMerchantId());
                        intent.putExtra("payUMoneyMerchantKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getPayUMoneyMerchantKey());
                        intent.putExtra("isSandbox", arrayList.get(adapterPaymentMethods.getSelectedPos()).isPayUMoneySandbox());
                        break;
                    case "Flutterwave":
                        intent = new Intent(PaymentMethodActivity.this, FlutterwaveActivity.class);
                        intent.putExtra("flutterwavePublicKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getFlutterWavePublicKey());
                        intent.putExtra("flutterwaveEncryptKey", arrayList.get(adapterPaymentMethods.getSelectedPos()).getFlutterWaveEncryptionKey());
                        break;
                    case "CinetPay":
                        // The transaction id is the current time in milliseconds as a decimal
                        // string. This gateway also receives the amount, currency and description
                        // from the plan, a fixed channel value, and the stored user name and email
                        // as separate extras.
                        String transaction_id = String.valueOf(new Date().getTime());
                        intent = new Intent(PaymentMethodActivity.this, CinetpayActivity.class);
                        intent.putExtra("api_key", arrayList.get(adapterPaymentMethods.getSelectedPos()).getCinetPayApiKey());
                        intent.putExtra("site_id", arrayList.get(adapterPaymentMethods.getSelectedPos()).getCinetPaySiteId());
                        intent.putExtra("transaction_id", transaction_id);
                        intent.putExtra("amount", itemSubscriptionPlan.getAmount());
                        intent.putExtra("currency", itemSubscriptionPlan.getCurrencyCode());
                        intent.putExtra("description", itemSubscriptionPlan.getTitle());
                        intent.putExtra("channels", "MOBILE_MONEY");
                        intent.putExtra("customer_name", sharedPref.getUserName());
                        intent.putExtra("customer_email", sharedPref.getUserEmail());
                        break;
                    case "MaishaPay":
                        // No gateway settings are passed here, so this checkout screen gets only
                        // the common extras added after the switch.
                        intent = new Intent(PaymentMethodActivity.this, MaishaPayCheckoutActivity.class);
                        break;
                    case "Bank Transfer":
                        intent = new Intent(PaymentMethodActivity.this, WebViewActivity.class);
                        // Bank transfer opens the generic web-view screen with a page item built
                        // from id "0", the entry name as title and the entry's bank-transfer info
                        // as content.
                        intent.putExtra("item", new ItemPage("0", arrayList.get(adapterPaymentMethods.getSelectedPos()).getName(), arrayList.get(adapterPaymentMethods.getSelectedPos()).getBankTransferInfo()));
                        break;
                    default:
                        // An unrecognised name falls back to the same screen as the third case,
                        // but without that case's key extra.
                        intent = new Intent(PaymentMethodActivity.this, RazorPayActivity.class);
                        break;
                }
                // Added for every branch, so each checkout screen knows which gateway and plan it
                // is handling.
                intent.putExtra("planGateway", arrayList.get(adapterPaymentMethods.getSelectedPos()).getName());
                intent.putExtra("itemSubs", itemSubscriptionPlan);
                startActivity(intent);
            } else {
                Toast.makeText(PaymentMethodActivity.this, getString(R.string.err_select_payment_method), Toast.LENGTH_SHORT).show();
            }
        });

        loadPaymentMethods();
    }

    /**
     * Called once from onCreate. Without a network it only shows a toast, the list stays empty and
     * the adapter stays null, so no gateway can be chosen.
     */
    private void loadPaymentMethods() {

        if (methods.isNetworkAvailable()) {
            // The listener shows the progress bar when the request starts and hides it in onEnd,
            // which receives the parsed gateway list.
            LoadPaymentDetails loadPaymentDetails = new LoadPaymentDetails(new PaymentMethodListener() {

                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPaymentMethod> arrayListPaymentMethods) {
                    progressBar.setVisibility(View.GONE);
                    // Only a success value of "1" fills the list; any other value shows a
                    // server-error toast and leaves the adapter null.
                    if (success.equals("1")) {
                        arrayList.addAll(arrayListPaymentMethods);
                        // If the loaded list has no entry with exactly this name, a local entry
                        // with empty settings is appended. A successful load therefore always
                        // offers that checkout.
                        boolean hasMaishaPay = false;
                        for (ItemPaymentMethod item : arrayList) {
                            if ("MaishaPay".equals(item.getName())) {
                                hasMaishaPay = true;
                                break;
                            }
                        }
                        if (!hasMaishaPay) {
                            arrayList.add(new ItemPaymentMethod("maishapay", "MaishaPay", "", true, "", "", "", "", "", "", "", "", "", "", "", false, false, false));
                        }
                        // The adapter is created only after the list is complete, so the positions
                        // it reports match arrayList.
                        adapterPaymentMethods = new AdapterPaymentMethods(PaymentMethodActivity.this, arrayList);
                        rv_payment.setAdapter(adapterPaymentMethods);
                    } else {
                        Toast.makeText(PaymentMethodActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            }, methods.getAPIRequest(Constant.METHOD_PAYMENT_METHOD, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            // doWork receives the same method constant that was used to build the request
            // parameters.
            loadPaymentDetails.doWork(Constant.METHOD_PAYMENT_METHOD);
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

}
