package com.garrezo.paydev.asyncTask;

import com.garrezo.paydev.interfaces.LoggedDeviceListener;
import com.garrezo.paydev.utils.BackgroundTask;
import com.garrezo.paydev.utils.JsonUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class LoadLogout {

    /**
     * isDeviceLimitReached is "true" or "false": whether the user still has more sessions than the
     * plan allows once this one is gone.
     */
    String isDeviceLimitReached = "", message = "";
    LoggedDeviceListener loggedDeviceListener;
    RequestBody requestBody;

    public LoadLogout(LoggedDeviceListener loggedDeviceListener, RequestBody requestBody) {
        this.loggedDeviceListener = loggedDeviceListener;
        this.requestBody = requestBody;
    }

    public void doWork(String apiUrl) {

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
                    JSONObject jObj = jsonArray.getJSONObject(0);

                    message = jObj.getString("msg");
                    // The listener has no slot for the server's verdict, so a refused logout
                    // (e.g. an unknown session) reports "0" like a failed request.
                    if (!jObj.getString("success").equals("1")) {
                        return false;
                    }
                    isDeviceLimitReached = String.valueOf(jObj.getBoolean("device_limit_reached"));

                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean isExecutionSuccess) {
                loggedDeviceListener.onEnd(isExecutionSuccess ? "1" : "0", isDeviceLimitReached, message, new ArrayList<>());
            }

        }.execute();
    }
}
