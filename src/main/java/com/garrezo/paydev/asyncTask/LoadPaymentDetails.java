/*
 * Loads the payment gateways available for checkout and passes them to a listener as
 * ItemPaymentMethod entries, each carrying its own key fields and sandbox flags. onStart fires
 * before the POST. onEnd follows with "1" if the reply parsed and "0" otherwise, along with the
 * server's success value and message and the gateways found.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.PaymentMethodListener;
import com.garrezo.paydev.item.ItemPaymentMethod;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class LoadPaymentDetails {

    /**
     * Both end up with the last array element's values, since each element overwrites them.
     */
    String verifyStatus = "0", message = "";
    /**
     * Passed to onEnd even when parsing fails partway, in which case it holds only the gateways
     * read before the failure.
     */
    ArrayList<ItemPaymentMethod> arrayList = new ArrayList<>();
    PaymentMethodListener paymentMethodListener;
    RequestBody requestBody;

    public LoadPaymentDetails(PaymentMethodListener paymentMethodListener, RequestBody requestBody) {
        this.paymentMethodListener = paymentMethodListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl) {

        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                paymentMethodListener.onStart();
            }

            @Override
            public boolean doInBackground() {
                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    // An empty array gives an empty list with verifyStatus and message left at "0"
                    // and "", yet still reports "1".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        verifyStatus = objJson.getString("success");
                        message = objJson.getString("msg");
                        // An element without a gateway name carries only success and msg. Keys a
                        // gateway does not use are absent and read as "" or false.
                        if (objJson.has("name")) {
                            // id, name and status are required, so a gateway element missing any
                            // of them throws and the whole result reports "0". getBoolean also
                            // accepts the strings "true" and "false". Gateways whose status is
                            // false are still added, with the flag passed into the item for the
                            // caller.
                            arrayList.add(new ItemPaymentMethod(objJson.getString("id"), objJson.getString("name"),
                                    objJson.optString("logo"), objJson.getBoolean("status"),
                                    objJson.optString("stripe_publisher_key"), objJson.optString("razorpay_key"),
                                    objJson.optString("paystack_public_key"), objJson.optString("payumoney_merchant_id"),
                                    objJson.optString("payumoney_merchant_key"), objJson.optString("flutterwave_public_key"),
                                    objJson.optString("flutterwave_secret_key"), objJson.optString("flutterwave_encryption_key"),
                                    objJson.optString("cinetpay_api_key"), objJson.optString("cinetpay_site_id"),
                                    objJson.optString("bank_transfer_info"), objJson.optBoolean("paypal_sandbox"),
                                    objJson.optBoolean("payumoney_sandbox"), objJson.optBoolean("instamojo_sandbox")));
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
                paymentMethodListener.onEnd(isExecutionSuccess ? "1" : "0", verifyStatus, message, arrayList);
            }

        }.execute();
    }
}
