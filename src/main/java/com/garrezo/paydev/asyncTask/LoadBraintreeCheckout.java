/*
 * Posts a Braintree checkout request body to the given URL and reports the server's answer to a
 * listener. onStart fires first. After the request, onEnd receives "1" or "0" for whether the
 * reply was read, then the server's success value, message and transaction id, all taken from the
 * first element of the ONLINE_MP3_APP array.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.BraintreeCheckoutListener;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadBraintreeCheckout {

    /**
     * transactionId stays "" when the server refuses the nonce.
     */
    String apiSuccess = "0", message = "", transactionId = "";
    BraintreeCheckoutListener braintreeCheckoutListener;
    RequestBody requestBody;

    public LoadBraintreeCheckout(BraintreeCheckoutListener braintreeCheckoutListener, RequestBody requestBody) {
        this.braintreeCheckoutListener = braintreeCheckoutListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl) {

        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                braintreeCheckoutListener.onStart();
            }

            @Override
            public boolean doInBackground() {
                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    JSONObject jObj = jsonArray.getJSONObject(0);

                    apiSuccess = jObj.getString("success");
                    message = jObj.getString("msg");
                    // A reply without transaction_id throws here, so onEnd gets "0" even though
                    // apiSuccess and message already hold the server's values.
                    transactionId = jObj.getString("transaction_id");

                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean isExecutionSuccess) {
                // After a network or parse failure the fields keep whatever was read before the
                // failure, at worst their defaults "0", "" and "".
                braintreeCheckoutListener.onEnd(isExecutionSuccess ? "1" : "0", apiSuccess, message, transactionId);
            }

        }.execute();
    }
}
