/*
 * When the sleep-timer broadcast arrives, it clears the stored timer and asks PlayerService to
 * stop, but only while the timer flag is still on.
 */
package com.garrezo.paydev.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrezo.paydev.PlayerService;

public class SleepTimerReceiver extends BroadcastReceiver {
    SharedPref sharedPref;

    @Override
    public void onReceive(Context context, Intent intent) {

        sharedPref = new SharedPref(context);

        try {
            // A broadcast that arrives after the timer was switched off does nothing.
            if (sharedPref.getIsSleepTimeOn()) {
                // Clears the timer before stopping, so the same broadcast cannot stop playback
                // twice.
                sharedPref.setSleepTime(false, 0L, 0);
                Intent intent_close = new Intent(context, PlayerService.class);
                intent_close.setAction(PlayerService.ACTION_STOP);
                context.startService(intent_close);
            }
        } catch (Exception e) {
            // Errors are only printed, and the broadcast is not retried.
            e.printStackTrace();
        }
    }
}
