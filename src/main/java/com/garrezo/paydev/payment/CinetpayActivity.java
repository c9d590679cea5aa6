/*
 * Starts the CinetPay SDK payment screen and connects it to this app's purchase data. onCreate
 * first lets the SDK superclass build its screen, then reads the plan and every payment and
 * customer field from the launching Intent. It passes them to a CinetPayWebAppInterface that is
 * registered on the inherited mWebView under the JavaScript name "Android". Page scripts then
 * reach the payment data and callbacks through window.Android.
 */
package com.garrezo.paydev.payment;

import android.content.Intent;
import android.os.Bundle;

import com.cinetpay.androidsdk.CinetPayActivity;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

public class CinetpayActivity extends CinetPayActivity {

    Methods methods;
    SharedPref sharedPref;
    ItemSubscriptionPlan itemSubscriptionPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);

        Intent intent = getIntent();

        itemSubscriptionPlan = (ItemSubscriptionPlan) intent.getSerializableExtra("itemSubs");
        String api_key = intent.getStringExtra("api_key");
        String site_id = intent.getStringExtra("site_id");
        String transaction_id = intent.getStringExtra("transaction_id");
        // The amount arrives as a string and is parsed as a double, then truncated to int, so
        // "1500.75" becomes 1500. A missing extra makes parseDouble throw NullPointerException.
        int amount = (int) Double.parseDouble(intent.getStringExtra("amount"));
        String currency = intent.getStringExtra("currency");
        String description = intent.getStringExtra("description");
        String channels = intent.getStringExtra("channels");
        String customer_name = intent.getStringExtra("customer_name");
        String customer_surname = intent.getStringExtra("customer_surname");
        String customer_email = intent.getStringExtra("customer_email");
        String customer_gateway_name = intent.getStringExtra("planGateway");
        // The plan extra "itemSubs" must be present, because its id is read here without a null
        // check.
        String customer_plan_id = itemSubscriptionPlan.getId();

        // The builder setters return the interface itself, so the optional channel and customer
        // fields are chained onto the object that gets registered.
        mWebView.addJavascriptInterface(new CinetPayWebAppInterface(this,itemSubscriptionPlan,
                api_key,site_id,transaction_id,amount,
                currency,description, customer_gateway_name,customer_plan_id)

                .setChannels(channels)
                .setCustomerName(customer_name)
                .setCustomerSurname(customer_surname)
                .setCustomerEmail(customer_email), "Android");


    }

}
