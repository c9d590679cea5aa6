/*
 * Sign-in screen. The login button first checks the network and the fields, then loadLogin signs
 * in through FirebaseManager and, on success, loads the user's stored profile. Login details are
 * written to SharedPref and the screen closes only when both steps succeed. A failed profile load
 * signs the user out again, leaving no Firebase session without saved details. The progress dialog
 * shown at the start of loadLogin is dismissed on every outcome path.
 */
package com.garrezo.paydev;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garrezo.paydev.utils.FirebaseManager;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

/**
 * Signs in with email and password through Firebase Auth and keeps the user's profile in
 * SharedPref.
 */
public class LoginActivity extends AppCompatActivity {

    EditText editText_email, editText_password;
    SharedPref sharedPref;
    Methods methods;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPref = new SharedPref(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        editText_email = findViewById(R.id.et_login_email);
        editText_password = findViewById(R.id.et_login_password);
        Button button_login = findViewById(R.id.button_login);
        TextView tv_forgot = findViewById(R.id.tv_forgot_pass);

        tv_forgot.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));
        button_login.setOnClickListener(v -> {
            if (!methods.isNetworkAvailable()) {
                Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            } else if (editText_email.getText().toString().trim().isEmpty() || editText_password.getText().toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_email_password), Toast.LENGTH_SHORT).show();
            } else {
                loadLogin();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void loadLogin() {
        progressDialog.show();
        FirebaseManager.getInstance().getAuth().signInWithEmailAndPassword(editText_email.getText().toString().trim(), editText_password.getText().toString())
                .addOnCompleteListener(task -> {
                    // A successful task with no current user is also treated as a failure, which
                    // keeps getCurrentUser() non-null in the lines below.
                    if (!task.isSuccessful() || FirebaseManager.getInstance().getCurrentUser() == null) {
                        progressDialog.dismiss();
                        String msg = task.getException() != null ? task.getException().getMessage() : null;
                        // Shows Firebase's own message when the exception carries one, otherwise
                        // the generic login error string.
                        Toast.makeText(this, msg != null ? msg : getString(R.string.err_login), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String uid = FirebaseManager.getInstance().getCurrentUser().getUid();
                    String authEmail = FirebaseManager.getInstance().getCurrentUser().getEmail();
                    FirebaseManager.getInstance().getUserProfile(uid, new FirebaseManager.OnUserProfileListener() {
                        @Override
                        public void onProfileLoaded(String uid, String name, String email, String phone, String image) {
                            progressDialog.dismiss();
                            // An empty profile email falls back to the address Firebase Auth
                            // holds. The profile's phone and image are not stored, and the last
                            // field is saved as an empty string.
                            sharedPref.setLoginDetails(uid, name, email.isEmpty() ? authEmail : email, "");
                            Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            progressDialog.dismiss();
                            // Signing out here keeps a user whose profile could not be read from
                            // staying signed in to Firebase.
                            FirebaseManager.getInstance().signOut();
                            Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                });
    }
}
