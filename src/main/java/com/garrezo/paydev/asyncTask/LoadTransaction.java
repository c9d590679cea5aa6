/*
 * Loads the user's payment history and hands it to a listener as ItemTransaction entries. onStart
 * comes before the POST and onEnd after it. onEnd receives a "1"/"0" flag for whether the reply
 * was parsed, the server's success value and message, and the transactions found.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.TransactionListener;
import com.garrezo.paydev.item.ItemTransaction;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class LoadTransaction {

    /**
     * verifyStatus is the server's success value: "1", or "-1"/"-2" for an unauthorised or
     * invalid user.
     */
    String verifyStatus = "0", message = "";
    /**
     * Passed to onEnd as is; if parsing fails partway it holds only the transactions read before
     * the failure.
     */
    ArrayList<ItemTransaction> arrayList = new ArrayList<>();
    TransactionListener transactionListener;
    RequestBody requestBody;

    public LoadTransaction(TransactionListener transactionListener, RequestBody requestBody) {
        this.transactionListener = transactionListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl) {

        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                transactionListener.onStart();
            }

            @Override
            public boolean doInBackground() {
                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    // An empty array reports "1" with no transactions and with verifyStatus still
                    // "0".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        verifyStatus = objJson.getString("success");
                        // Each element overwrites these, so the last element's values win.
                        message = objJson.getString("msg");
                        // An element without a payment id carries only success and msg.
                        if (objJson.has("payment_id")) {
                            // All six keys are required once payment_id is present, and a missing
                            // one throws so the result reports "0". The rows keep the server's
                            // order.
                            arrayList.add(new ItemTransaction(objJson.getString("plan_name"), objJson.getString("payment_id"),
                                    objJson.getString("gateway"), objJson.getString("amount"),
                                    objJson.getString("currency_code"), objJson.getString("date")));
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
                transactionListener.onEnd(isExecutionSuccess ? "1" : "0", verifyStatus, message, arrayList);
            }

        }.execute();
    }
}
