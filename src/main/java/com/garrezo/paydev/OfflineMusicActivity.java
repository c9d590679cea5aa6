/*
 * Lists the music stored on the device. onCreate either loads at once, when the audio permission
 * is held, or requests it. onRequestPermissionsResult then loads on grant, or closes the screen on
 * denial. loadOfflineSongs queries MediaStore, rebuilds the shared Constant.arrayListOfflineSongs
 * and passes it to AdapterSongList.showSongs. Each song's URL is a content URI built from its
 * media id, not a file path.
 */
package com.garrezo.paydev;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrezo.paydev.adapter.AdapterSongList;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;

/**
 * The music on the device (the media store's audio marked as music), kept in
 * Constant.arrayListOfflineSongs. Reading it needs the audio permission.
 */
public class OfflineMusicActivity extends AppCompatActivity {

    /**
     * Android 13 split storage reads into per-media permissions; older versions need the general
     * external-storage read permission.
     */
    private final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        Toolbar toolbar = findViewById(R.id.toolbar_song_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.btn_music_lib);

        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadOfflineSongs();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, Constant.REQ_AUDIO_OTHERS);
        }
    }

    private void loadOfflineSongs() {
        // Cleared first so that reopening the screen does not append the same songs a second time.
        Constant.arrayListOfflineSongs.clear();
        // The order of this projection fixes the indexes read below: 0 is the id, 1 the title, 2
        // the artist.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
        // IS_MUSIC != 0 keeps only audio marked as music, sorted by title. try-with-resources
        // closes the cursor, and a null cursor simply adds no songs.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String url = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                // The artist goes in the second argument and the title in the fifth. The other
                // arguments are fixed literals, identical for every device song.
                Constant.arrayListOfflineSongs.add(new ItemSong(String.valueOf(id), cursor.getString(2), url, "null",
                        cursor.getString(1), "", "", "0", "0", "0", false));
            }
        }
        AdapterSongList.showSongs(findViewById(R.id.ll_song_list), Constant.arrayListOfflineSongs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constant.REQ_AUDIO_OTHERS) {
            // An empty results array, as when the request is cancelled, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadOfflineSongs();
            } else {
                Toast.makeText(this, getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
