/*
 * Fetches the user's signed-in sessions from the server and hands them to a listener as
 * ItemLoggedDevice entries. onStart fires before the request. onEnd fires after it with a "1"/"0"
 * read flag, the server's success value and message, and the collected devices.
 */
package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.LoggedDeviceListener;
import com.garrezo.paydev.item.ItemLoggedDevice;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class LoadLoggedDevice {

    /**
     * Every element of the reply overwrites these, so the last element's values are the ones
     * reported.
     */
    String verifyStatus = "0", message = "";
    /**
     * Filled during the request and passed to onEnd as is; after a failure midway it holds only
     * the devices read before the failure.
     */
    ArrayList<ItemLoggedDevice> arrayList = new ArrayList<>();
    LoggedDeviceListener loggedDeviceListener;
    RequestBody requestBody;

    public LoadLoggedDevice(LoggedDeviceListener loggedDeviceListener, RequestBody requestBody) {
        this.loggedDeviceListener = loggedDeviceListener;
        this.requestBody = requestBody;
    }

    /**
     * The device holding session is this device, which the screen shows on its own, so it is left
     * out of the list.
     */
    public void doWork(String apiUrl, String session) {

        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                loggedDeviceListener.onStart();
            }

            @Override
            public boolean doInBackground() {
                try {

                    String json = JsonUtils.okhttpPost(apiUrl, requestBody);

                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        verifyStatus = objJson.getString("success");
                        message = objJson.getString("msg");
                        // An element without a session id carries only success and msg.
                        if (objJson.has("session_id") && !objJson.getString("session_id").equals(session)) {
                            // A device element missing user_id, device_name or date_time throws,
                            // which ends the loop and reports "0".
                            arrayList.add(new ItemLoggedDevice(objJson.getString("user_id"), objJson.getString("device_name"),
                                    objJson.getString("session_id"), objJson.getString("date_time")));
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
                loggedDeviceListener.onEnd(isExecutionSuccess ? "1" : "0", verifyStatus, message, arrayList);
            }

        }.execute();
    }
}
