/*
 * Posts a transaction request body to a given URL on a background thread and reports the parsed
 * outcome to a listener. doWork runs the steps in order: onStart in the pre-execute step, then the
 * HTTP post and JSON parsing in the background step, then onEnd. onEnd receives a "1"/"0"
 * execution flag plus three strings read from the first element of the response's array.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.AddTransactionListener;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAddTransaction {

    /**
     * These defaults reach onEnd unchanged when the background step fails before assigning them. A
     * failure partway through can leave some fields holding server values and others at their
     * defaults.
     */
    String verifyStatus = "0", message = "", expired_on = "";
    AddTransactionListener addTransactionListener;
    RequestBody requestBody;

    public LoadAddTransaction(AddTransactionListener addTransactionListener, RequestBody requestBody) {
        this.addTransactionListener = addTransactionListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl) {

        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                addTransactionListener.onStart();
            }

            @Override
            public boolean doInBackground() {
                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    // Only the first array element is read. A missing array, an empty array or a
                    // missing key throws, and the step then returns false.
                    JSONObject jObj = jsonArray.getJSONObject(0);

                    verifyStatus = jObj.getString("success");
                    message = jObj.getString("msg");
                    expired_on = jObj.getString("expired_on");

                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean isExecutionSuccess) {
                // The first argument says whether the background step finished without an
                // exception, separate from the server's own success value in verifyStatus.
                addTransactionListener.onEnd(isExecutionSuccess ? "1" : "0", verifyStatus, message, expired_on);
            }

        }.execute();
    }
}
