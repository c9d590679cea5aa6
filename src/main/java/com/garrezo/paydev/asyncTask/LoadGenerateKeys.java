/*
 * Requests payment-gateway keys from a server in the background and hands them to a listener,
 * choosing which response fields to read by gateway name. doWork calls the listener's onStart,
 * posts the request body and walks every element of the response array. It then calls onEnd with
 * an execution flag, the server's success and message, and all eight key fields. Only the chosen
 * gateway's key fields are filled.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.GenerateKeysListener;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadGenerateKeys {

    /**
     * Each of these stays null unless the matching gateway branch reads it, so the listener
     * receives null for every other gateway's values.
     */
    String razorPayOrderID, stripePaymentID, stripeToken, stripeEphemeralKey, stripeCustomer, braintreeToken, payumoneyHash, instamojoOrderID;
    GenerateKeysListener generateKeysListener;
    RequestBody requestBody;
    /**
     * apiSuccess defaults to "0" and message to empty, and these are reported when the background
     * step fails before reading them.
     */
    String apiSuccess = "0", message = "";

    public LoadGenerateKeys(GenerateKeysListener generateKeysListener, RequestBody requestBody) {
        this.generateKeysListener = generateKeysListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl, String paymentGateway) {

        new BackgroundTask() {

            @Override
            public void onPreExecute() {
                generateKeysListener.onStart();
            }

            @Override
            public boolean doInBackground() {

                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    // Every element overwrites the same fields, so with several elements the last
                    // one's values win.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        message = objJson.getString("msg");
                        apiSuccess = objJson.getString("success");

                        // The gateway name must match exactly, case included. An unknown name
                        // reads only msg and success, leaving every key null. A null name throws
                        // inside the try and is reported as failure.
                        switch (paymentGateway) {
                            case "Razorpay":
                                razorPayOrderID = objJson.getString("order_id");
                                break;
                            case "Stripe":
                                // Stripe needs all four keys. If any is missing, getString throws
                                // and the whole step reports failure, even though earlier fields
                                // were already set.
                                stripePaymentID = objJson.getString("id");
                                stripeToken = objJson.getString("stripe_payment_token");
                                stripeEphemeralKey = objJson.getString("ephemeralKey");
                                stripeCustomer = objJson.getString("customer");
                                break;
                            case "Paypal":
                                braintreeToken = objJson.getString("client_token");
                                break;
                            case "PayUMoney":
                                payumoneyHash = objJson.getString("payu_hash");
                                break;
                            case "Instamojo":
                                instamojoOrderID = objJson.getString("instamojo_order_id");
                                break;
                        }
                    }
                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean isExecutionSuccess) {
                // "1" only means the post and parsing finished without an exception; apiSuccess
                // carries the server's own verdict.
                generateKeysListener.onEnd(isExecutionSuccess ? "1" : "0", apiSuccess, message, razorPayOrderID, stripePaymentID, stripeToken, stripeEphemeralKey, stripeCustomer, braintreeToken, payumoneyHash, instamojoOrderID);
            }

        }.execute();
    }
}
