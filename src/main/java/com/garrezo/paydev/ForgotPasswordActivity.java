/*
 * Sends a Firebase password-reset email to an address the user types in. The click handler checks
 * connectivity and a non-empty address. loadForgotPass then calls FirebaseAuth and reports the
 * outcome in a toast, and it closes the screen only on success.
 */
package com.garrezo.paydev;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

public class ForgotPasswordActivity extends AppCompatActivity {
    Button button_send;
    EditText editText_email;
    Toolbar toolbar;
    SharedPref sharedPref;
    Methods methods;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        toolbar = findViewById(R.id.toolbar_forgostpass);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the dialogs in the other screens, this one is left cancellable, so the user can
        // dismiss it while the request is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        TextView tv = findViewById(R.id.tv);
        button_send = findViewById(R.id.button_forgot_send);
        editText_email = findViewById(R.id.et_forgot_email);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        sharedPref = new SharedPref(this);
        button_send.setTypeface(button_send.getTypeface(), Typeface.BOLD);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline user sees the network message even
                // when the field is empty.
                if (methods.isNetworkAvailable()) {
                    // Only emptiness is checked after trimming. Whether the address is well formed
                    // is left to Firebase, and its error text then appears in the toast.
                    if (!editText_email.getText().toString().trim().isEmpty()) {
                        loadForgotPass();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void loadForgotPass() {
        String email = editText_email.getText().toString().trim();
        progressDialog.show();
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(task -> {
                    // The dialog is dismissed before the branch, so it closes on both success and
                    // failure.
                    progressDialog.dismiss();
                    if (task.isSuccessful()) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_password_sent), Toast.LENGTH_SHORT).show();
                        // Success finishes the screen, while failure leaves it open so the address
                        // can be corrected.
                        finish();
                    } else {
                        // The exception message is shown as it is. A missing exception and a null
                        // message both fall back to the generic server error string.
                        String msg = task.getException() != null ? task.getException().getMessage() : getString(R.string.err_server);
                        Toast.makeText(ForgotPasswordActivity.this, msg != null ? msg : getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
