/*
 * Shows the songs of one artist. The "name" extra becomes the toolbar title and is passed to
 * FirebaseContentHelper.loadSongsByArtist, together with the signed-in user's uid or null when
 * signed out. The list is filled asynchronously, when the callback hands the songs to
 * AdapterSongList.showSongs.
 */
package com.garrezo.paydev;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseUser;
import com.garrezo.paydev.adapter.AdapterSongList;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.FirebaseManager;

/**
 * The songs of the artist named in the "name" extra.
 */
public class SongByCatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        Toolbar toolbar = findViewById(R.id.toolbar_song_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String name = getIntent().getStringExtra("name");
        getSupportActionBar().setTitle(name);

        FirebaseUser user = FirebaseManager.getInstance().getCurrentUser();
        FirebaseContentHelper.getInstance().loadSongsByArtist(name, user != null ? user.getUid() : null,
                songs -> AdapterSongList.showSongs(findViewById(R.id.ll_song_list), songs));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
