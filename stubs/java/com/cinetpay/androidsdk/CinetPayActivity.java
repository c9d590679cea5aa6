// Stand-in for the CinetPay SDK's CinetPayActivity (com.cinetpay:androidsdk): a WebView with a checkout
// page that reads the payment through the "Android" interface; with no CinetPay server it can only refuse.
package com.cinetpay.androidsdk;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class CinetPayActivity extends AppCompatActivity {

    protected WebView mWebView;

    /**
     * This is the only page shown, and no request reaches CinetPay: a missing API key or site ID
     * gives MINIMUM_REQUIRED_FIELDS through onError, and otherwise the one button answers status
     * REFUSED through onResponse, with operator_id and payment_date null.
     */
    private static final String CHECKOUT_PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1.0'></head>"
            + "<body onload='init()'><h3 id='d'></h3><p id='a'></p><p id='c'></p>"
            + "<button onclick='cancel()'>Cancel</button><script>"
            + "function set(i,t){document.getElementById(i).textContent=t;}"
            + "function init(){if(!Android.getApiKey()||!Android.getSiteId()){Android.onError(JSON.stringify("
            + "{code:'MINIMUM_REQUIRED_FIELDS',message:'apikey and site_id are required'}));return;}"
            + "set('d',Android.getDescription()+' #'+Android.getTransactionId());"
            + "set('a',Android.getAmount()+' '+Android.getCurrency());"
            + "set('c',[Android.getCustomerName(),Android.getCustomerSurname(),Android.getCustomerEmail()].join(' '));}"
            + "function cancel(){Android.onResponse(JSON.stringify({amount:Android.getAmount(),"
            + "currency:Android.getCurrency(),status:'REFUSED',payment_method:Android.getChannels(),"
            + "description:Android.getDescription(),metadata:Android.getMetadata(),"
            + "operator_id:null,payment_date:null}));}"
            + "</script></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadDataWithBaseURL("file:///android_asset/", CHECKOUT_PAGE, "text/html", "UTF-8", null);
    }
}
