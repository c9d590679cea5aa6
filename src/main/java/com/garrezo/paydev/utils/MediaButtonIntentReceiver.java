/*
 * Turns media-button key presses into play/pause toggle requests sent to PlayerService. Broadcasts
 * with another action, or with no key event, are ignored.
 */
package com.garrezo.paydev.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.garrezo.paydev.PlayerService;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int action = event.getAction();
        // Only key-down acts, so one press sends one toggle rather than one for down and one for
        // up. It also requires PlayerService.getInstance() to be non-null.
        if (action == KeyEvent.ACTION_DOWN && PlayerService.getInstance() != null) {
            Intent intent_pause = new Intent(context, PlayerService.class);
            intent_pause.setAction(PlayerService.ACTION_TOGGLE);
            context.startService(intent_pause);
        }

        // Stops this ordered broadcast from reaching later receivers, even on key-up or when no
        // toggle was sent.
        abortBroadcast();
    }
}
