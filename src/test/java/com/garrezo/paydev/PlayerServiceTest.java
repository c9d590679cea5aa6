/*
 * Robolectric tests that start PlayerService playing one song, then drive it through a
 * media-button broadcast and through SleepTimerReceiver. Robolectric records services the app
 * starts instead of running them. deliverStartedService therefore passes each recorded intent to
 * the running service by hand. Every test begins with the song playing, and the service is
 * destroyed afterwards.
 */
package com.garrezo.paydev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.SharedPref;
import com.garrezo.paydev.utils.SleepTimerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** PlayerService driven by the media button and the sleep timer, as the manifest wires them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowApplication shadowApp = shadowOf(app);
    ServiceController<PlayerService> service;

    @Before
    public void playFirstSong() {
        // The play list and play position are static, so they are reset before every test.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.add(new ItemSong("s1", "Ama Kofi", app.getCacheDir() + "/s1.mp3", "null", "Morning Light", "", "", "0", "0", "0", false));
        Constant.playPos = 0;
        // Starting with the toggle action and start id 1 begins playback of the song at playPos.
        service = Robolectric.buildService(PlayerService.class, new Intent(PlayerService.ACTION_TOGGLE)).create().startCommand(0, 1);
        assertTrue(PlayerService.exoPlayer.getPlayWhenReady());
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Delivers the intent the app last started for the service. */
    void deliverStartedService() {
        Intent next = shadowApp.getNextStartedService();
        assertEquals(PlayerService.class.getName(), next.getComponent().getClassName());
        // Start id 2 marks a second command to the same service instance.
        service.withIntent(next).startCommand(0, 2);
    }

    @Test
    public void mediaButtonTogglesPlayingService() {
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The ordered broadcast reaches the manifest-registered receiver only once the main looper
        // is idled.
        app.sendOrderedBroadcast(press, null);
        shadowOf(app.getMainLooper()).idle();
        deliverStartedService();
        assertFalse(PlayerService.exoPlayer.getPlayWhenReady());

        // Once the player is gone a press starts nothing.
        service.destroy();
        app.sendOrderedBroadcast(press, null);
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void sleepTimerStopsPlayerOnlyWhileOn() {
        SharedPref sharedPref = new SharedPref(app);
        // With the timer flag off, which is its default, the receiver starts no service.
        new SleepTimerReceiver().onReceive(app, new Intent());
        assertNull(shadowApp.getNextStartedService());

        sharedPref.setSleepTime(true, System.currentTimeMillis(), 1);
        new SleepTimerReceiver().onReceive(app, new Intent());
        deliverStartedService();
        // The stop delivered from the timer clears the static player, the service instance and the
        // timer flag.
        assertNull(PlayerService.exoPlayer);
        assertNull(PlayerService.getInstance());
        assertFalse(sharedPref.getIsSleepTimeOn());
    }
}
