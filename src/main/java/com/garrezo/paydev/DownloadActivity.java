/*
 * Shows the downloaded songs in the shared song-list layout. FragmentDownloads.getDownloadedSongs
 * supplies the list, and AdapterSongList.showSongs fills the container once in onCreate. The up
 * arrow behaves like the back button.
 */
package com.garrezo.paydev;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garrezo.paydev.adapter.AdapterSongList;
import com.garrezo.paydev.fragment.FragmentDownloads;

/**
 * The downloaded songs, as a screen of its own.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        Toolbar toolbar = findViewById(R.id.toolbar_song_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.downloads);

        AdapterSongList.showSongs(findViewById(R.id.ll_song_list), FragmentDownloads.getDownloadedSongs(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow that was enabled in
        // onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
