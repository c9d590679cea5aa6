// Stand-in for the CinetPay SDK's CinetPayWebAppInterface (com.cinetpay:androidsdk): the payment
// the checkout page reads, and the page's answer (onResponse / onError).
package com.cinetpay.androidsdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public abstract class CinetPayWebAppInterface {

    private final Context context;
    private final String api_key;
    private final String site_id;
    private final String transaction_id;
    private final int amount;
    private final String currency;
    private final String description;
    private String channels;
    private String metadata;
    private String customer_name;
    private String customer_surname;
    private String customer_email;

    public CinetPayWebAppInterface(Context context, String api_key, String site_id, String transaction_id,
                                   int amount, String currency, String description) {
        this.context = context;
        this.api_key = api_key;
        this.site_id = site_id;
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
    }

    public CinetPayWebAppInterface setChannels(String channels) {
        this.channels = channels;
        return this;
    }

    public CinetPayWebAppInterface setMetadata(String metadata) {
        this.metadata = metadata;
        return this;
    }

    public CinetPayWebAppInterface setCustomerName(String name) {
        this.customer_name = name;
        return this;
    }

    public CinetPayWebAppInterface setCustomerSurname(String surname) {
        this.customer_surname = surname;
        return this;
    }

    public CinetPayWebAppInterface setCustomerEmail(String email) {
        this.customer_email = email;
        return this;
    }

    public final Context getContext() {
        return context;
    }

    @JavascriptInterface
    public final String getApiKey() {
        return api_key;
    }

    @JavascriptInterface
    public final String getSiteId() {
        return site_id;
    }

    @JavascriptInterface
    public final String getTransactionId() {
        return transaction_id;
    }

    @JavascriptInterface
    public final int getAmount() {
        return amount;
    }

    @JavascriptInterface
    public final String getCurrency() {
        return currency;
    }

    @JavascriptInterface
    public final String getDescription() {
        return description;
    }

    @JavascriptInterface
    public final String getChannels() {
        return channels;
    }

    @JavascriptInterface
    public final String getMetadata() {
        return metadata;
    }

    @JavascriptInterface
    public final String getCustomerName() {
        return customer_name;
    }

    @JavascriptInterface
    public final String getCustomerSurname() {
        return customer_surname;
    }

    @JavascriptInterface
    public final String getCustomerEmail() {
        return customer_email;
    }

    public abstract void onResponse(String data);

    public abstract void onError(String data);
}
