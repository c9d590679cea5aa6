/*
 * Looks up the signed-in user's artist profile and forwards to SongByCatActivity to show it, and
 * this screen finishes on every path. The stored user ID drives a lookup through
 * FirebaseContentHelper. A progress dialog covers the screen until the callback arrives, and the
 * result then either opens the artist's song list or shows a message.
 */
package com.garrezo.paydev;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

public class ArtistProfileActivity extends AppCompatActivity {
    Methods methods;
    SharedPref sharedPref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_profile);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);

        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_artist_profile);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.artist_profile);
        }

        // The dialog is not cancellable, so the user cannot back out while the lookup is pending;
        // the callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // A null or empty ID counts as not logged in, and the lookup is skipped entirely.
        String userId = sharedPref.getUserID();
        if (userId != null && !userId.isEmpty()) {
            progressDialog.show();
            FirebaseContentHelper.getInstance().getArtistProfileByUserId(userId, artist -> {
                progressDialog.dismiss();
                // Starting activities and showing toasts runs on the main thread, whatever thread
                // the helper calls back on.
                runOnUiThread(() -> {
                    if (artist != null) {
                        Intent intent = new Intent(this, SongByCatActivity.class);
                        intent.putExtra("type", getString(R.string.artist));
                        intent.putExtra("id", artist.getId());
                        intent.putExtra("name", artist.getName());
                        // A missing image becomes an empty string, so the receiver always gets a
                        // non-null extra; surrounding whitespace is trimmed.
                        intent.putExtra("artist_image", artist.getImage() != null ? artist.getImage().trim() : "");
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so going back
                        // from the song list skips it.
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.err_no_artist_found), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            });
        } else {
            Toast.makeText(this, getString(R.string.not_log), Toast.LENGTH_SHORT).show();
            finish();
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
