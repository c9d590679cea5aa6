/*
 * Started service owning the app's single static ExoPlayer. The player and the getInstance
 * reference are created in onCreate and cleared in release. playingId records which song the
 * player was last given, which decides between loading a new item and flipping play/pause. Each
 * onStartCommand, whatever its action, ends with an ACTION_STATE broadcast limited to this
 * package, and onDestroy sends one after release, so screens can re-read exoPlayer.
 */
package com.garrezo.paydev;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;

/**
 * Plays Constant.arrayList_play[Constant.playPos] with ExoPlayer. ACTION_TOGGLE starts that song
 * when the player does not hold it yet and otherwise switches between play and pause;
 * ACTION_STOP releases the player and ends the service. Screens hear every change through
 * ACTION_STATE.
 */
public class PlayerService extends Service {

    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public static final String ACTION_STOP = "action.ACTION_STOP";
    public static final String ACTION_STATE = "action.ACTION_STATE";

    /**
     * Static so that screens can read the playing state directly. It is null before onCreate and
     * after release.
     */
    public static ExoPlayer exoPlayer;
    private static PlayerService playerService;
    private String playingId;

    public static PlayerService getInstance() {
        return playerService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerService = this;
        exoPlayer = new ExoPlayer.Builder(this).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_TOGGLE.equals(action)) {
            togglePlay();
        } else if (ACTION_STOP.equals(action)) {
            release();
            stopSelf();
        }
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
        // With START_NOT_STICKY, the system does not recreate the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    private void togglePlay() {
        if (exoPlayer == null || Constant.arrayList_play.isEmpty()) {
            return;
        }
        ItemSong itemSong = Constant.arrayList_play.get(Constant.playPos);
        // Compares song ids. A different song at playPos, or the first toggle after release when
        // playingId is null, loads and starts that song. For example, if playPos moves from 0 to 1
        // with ids "a" and "b", "b" is loaded.
        if (!itemSong.getId().equals(playingId)) {
            playingId = itemSong.getId();
            exoPlayer.setMediaItem(MediaItem.fromUri(itemSong.getUrl()));
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        } else {
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
        }
        // Copies the player's play-when-ready state into Constant.isPlayed for code that reads it
        // there.
        Constant.isPlayed = exoPlayer.getPlayWhenReady();
    }

    private void release() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        // Runs on both ACTION_STOP and onDestroy, so a second call must be harmless; the null
        // check on exoPlayer makes it so.
        playerService = null;
        playingId = null;
        Constant.isPlayed = false;
    }

    @Override
    public void onDestroy() {
        release();
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
