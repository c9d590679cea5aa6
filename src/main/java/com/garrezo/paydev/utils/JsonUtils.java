/*
 * Sends blocking multipart POST requests through one shared OkHttp client and returns the raw
 * response text for the caller to parse.
 */
package com.garrezo.paydev.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonUtils {

    /**
     * Shared so that every call reuses one connection pool. Connecting and reading each give up
     * after 30 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the form to the url and returns the response body; a failed call throws.
     */
    public static String okhttpPost(String url, RequestBody requestBody) throws IOException {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
