/*
 * Hosts the shared player panel that other screens build on. onCreate inflates the base layout,
 * wires the play and info buttons, and shows or hides the panel from the shared play list in
 * Constant. A play tap sends ACTION_TOGGLE to PlayerService. After each command the service
 * broadcasts ACTION_STATE, and the receiver here refreshes the play/pause icon from
 * PlayerService.exoPlayer. The receiver is registered in onCreate and unregistered in onDestroy,
 * so those two calls must stay paired.
 */
package com.garrezo.paydev;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.DBHelper;
import com.garrezo.paydev.utils.SharedPref;

/**
 * Screen frame with a toolbar, the content frame that subclasses fill, and the sliding player
 * panel showing the song at Constant.playPos.
 */
public class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SlidingUpPanelLayout mLayout;
    public DBHelper dbHelper;
    public SharedPref sharedPref;
    public Dialog dialog_desc;
    TextView tv_player_title, tv_player_artist;
    ImageButton iv_player_play;

    /**
     * Any ACTION_STATE broadcast updates the icon, whatever command caused it, because the icon is
     * re-read from the player instead of from the intent.
     */
    private final BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changePlayIcon();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        dbHelper = new DBHelper(this);
        sharedPref = new SharedPref(this);

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        mLayout = findViewById(R.id.sliding_layout);
        tv_player_title = findViewById(R.id.tv_player_title);
        tv_player_artist = findViewById(R.id.tv_player_artist);
        iv_player_play = findViewById(R.id.iv_player_play);

        // The toggle is only sent when there is a list. PlayerService picks the song itself from
        // Constant.arrayList_play at Constant.playPos.
        iv_player_play.setOnClickListener(v -> {
            if (!Constant.arrayList_play.isEmpty()) {
                Intent intent = new Intent(this, PlayerService.class);
                intent.setAction(PlayerService.ACTION_TOGGLE);
                startService(intent);
            }
        });
        findViewById(R.id.iv_player_info).setOnClickListener(v -> openDescDialog());

        // The panel stays hidden until there is a song to show.
        if (Constant.arrayList_play.isEmpty()) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else {
            // playPos is used as an index directly, so it must lie within the list whenever the
            // list is non-empty.
            changeText(Constant.arrayList_play.get(Constant.playPos), "base");
        }

        IntentFilter filter = new IntentFilter(PlayerService.ACTION_STATE);
        // From Android 13 a runtime receiver can be flagged; RECEIVER_NOT_EXPORTED restricts it to
        // this app's broadcasts, which PlayerService sends with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playStateReceiver, filter);
        }
    }

    /**
     * Shows the song in the player panel.
     */
    public void changeText(ItemSong itemSong, String from) {
        tv_player_title.setText(itemSong.getTitle());
        tv_player_artist.setText(itemSong.getArtist());
        if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        changePlayIcon();
    }

    private void changePlayIcon() {
        // A null player, before the service starts or after release, counts as paused, so the play
        // icon is shown.
        boolean isPlaying = PlayerService.exoPlayer != null && PlayerService.exoPlayer.getPlayWhenReady();
        iv_player_play.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Does nothing on an empty list. Otherwise it builds a new dialog on each tap and stores it in
     * dialog_desc, replacing the earlier reference.
     */
    private void openDescDialog() {
        if (Constant.arrayList_play.isEmpty()) {
            return;
        }
        ItemSong itemSong = Constant.arrayList_play.get(Constant.playPos);
        dialog_desc = new Dialog(this);
        dialog_desc.setContentView(R.layout.dialog_desc);
        TextView tv_title = dialog_desc.findViewById(R.id.tv_desc_title);
        TextView tv_desc = dialog_desc.findViewById(R.id.tv_desc);
        tv_title.setText(itemSong.getTitle());
        tv_desc.setText(itemSong.getDescription());
        dialog_desc.show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playStateReceiver);
        super.onDestroy();
    }
}
