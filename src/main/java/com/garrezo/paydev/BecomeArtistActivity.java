/*
 * Collects an artist name, bio and photo URL and submits them as an artist request for the current
 * user. submitRequest checks the name, works out a user ID and then passes all the fields to
 * FirebaseContentHelper. On success it records a "pending" artist status locally and returns
 * RESULT_OK to the caller.
 */
package com.garrezo.paydev;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.FirebaseManager;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

public class BecomeArtistActivity extends AppCompatActivity {
    MaterialToolbar toolbar;
    TextInputEditText etArtistName, etArtistBio, etArtistPhotoUrl;
    MaterialButton btnSubmit;
    Methods methods;
    SharedPref sharedPref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_artist);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);

        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        toolbar = findViewById(R.id.toolbar_become_artist);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        etArtistName = findViewById(R.id.et_artist_name);
        etArtistBio = findViewById(R.id.et_artist_bio);
        etArtistPhotoUrl = findViewById(R.id.et_artist_photo_url);
        btnSubmit = findViewById(R.id.btn_submit_artist_request);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        btnSubmit.setOnClickListener(v -> submitRequest());
    }

    private void submitRequest() {
        // The name is the only required field; bio and photo may be empty strings. A null field
        // reference falls back to "" instead of throwing.
        String artistName = etArtistName != null ? etArtistName.getText().toString().trim() : "";
        if (artistName.isEmpty()) {
            // The toast reuses the artist-name label string as its prompt.
            Toast.makeText(this, getString(R.string.artist_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // The live Firebase session takes precedence, and the ID saved in SharedPref is used only
        // when no Firebase user is signed in.
        String uid;
        if (FirebaseManager.getInstance().getCurrentUser() != null) {
            uid = FirebaseManager.getInstance().getCurrentUser().getUid();
        } else {
            uid = sharedPref.getUserID();
        }
        
        if (uid == null || uid.isEmpty()) {
            Toast.makeText(this, getString(R.string.not_log), Toast.LENGTH_SHORT).show();
            return;
        }

        // Display name and email come from local preferences, not from the form, and are passed on
        // exactly as stored.
        String displayName = sharedPref.getUserName();
        String email = sharedPref.getUserEmail();
        String bio = etArtistBio != null ? etArtistBio.getText().toString().trim() : "";
        String photo = etArtistPhotoUrl != null ? etArtistPhotoUrl.getText().toString().trim() : "";

        // The dialog is shown before the asynchronous call and dismissed in its callback, whether
        // or not the request succeeded.
        progressDialog.show();

        FirebaseContentHelper.getInstance().submitArtistRequest(uid, displayName, email, artistName, bio, photo, (success, msg) -> {
            progressDialog.dismiss();
            runOnUiThread(() -> {
                if (success) {
                    Toast.makeText(this, getString(R.string.artist_request_submitted), Toast.LENGTH_LONG).show();
                    // The status is saved as "pending" before finishing, so it is already stored
                    // when the caller receives RESULT_OK.
                    sharedPref.setArtistStatus("pending");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the form stays open with its input, so the user can try again.
                    // The helper's message is shown, or a generic server error when that message
                    // is null.
                    Toast.makeText(this, msg != null ? msg : getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                }
            });
        });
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
