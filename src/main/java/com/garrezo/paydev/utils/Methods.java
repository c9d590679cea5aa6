package com.garrezo.paydev.utils;

import android.content.Context;

import com.garrezo.paydev.interfaces.InterAdListener;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Methods {

    private final Context context;
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    /**
     * The form every API call posts. The endpoint is the url itself; each String goes under its
     * own field: id is a payment nonce or payment id, sessionID a device session, userID the
     * signed-in user.
     */
    public RequestBody getAPIRequest(String method, int page, String id, String planID, String amount, String gateway,
                                     String name, String email, String mobile, String password, String currencyCode,
                                     String deviceName, String planDuration, String sessionID, String planName, String userID,
                                     String extra, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method.substring(method.lastIndexOf('/') + 1))
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("id", id)
                .addFormDataPart("plan_id", planID)
                .addFormDataPart("amount", amount)
                .addFormDataPart("gateway", gateway)
                .addFormDataPart("name", name)
                .addFormDataPart("email", email)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("password", password)
                .addFormDataPart("currency_code", currencyCode)
                .addFormDataPart("device_name", deviceName)
                .addFormDataPart("plan_duration", planDuration)
                .addFormDataPart("session_id", sessionID)
                .addFormDataPart("plan_name", planName)
                .addFormDataPart("user_id", userID)
                .addFormDataPart("extra", extra);
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        }
        return builder.build();
    }
}
