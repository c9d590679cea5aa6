package com.garrezo.paydev.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread between onPreExecute and onPostExecute, which both run on
 * the main thread.
 */
public abstract class BackgroundTask {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onPreExecute();

    public abstract boolean doInBackground();

    public abstract void onPostExecute(Boolean isExecutionSuccess);

    public void execute() {
        onPreExecute();
        executor.execute(() -> {
            boolean result = doInBackground();
            handler.post(() -> onPostExecute(result));
        });
    }
}
