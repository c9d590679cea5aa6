/*
 * Lists the logged-in user's transactions fetched through LoadTransaction. onCreate sends the
 * request only when a network is available; otherwise it goes straight to the internet error view.
 * The TransactionListener callbacks drive the UI. onStart shows the spinner. onEnd either opens a
 * verification or invalid-user dialog, fills arrayList and calls setAdapter, or records a server
 * error. setEmpty then shows either the list or an error layout whose retry button calls
 * loadTransaction again.
 */
package com.garrezo.paydev;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.adapter.AdapterTransaction;
import com.garrezo.paydev.asyncTask.LoadTransaction;
import com.garrezo.paydev.interfaces.TransactionListener;
import com.garrezo.paydev.item.ItemTransaction;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class TransactionActivity extends AppCompatActivity {

    String error_msg;
    RecyclerView rv_transaction;
    Methods methods;
    Toolbar toolbar;
    AdapterTransaction adapterTransaction;
    ArrayList<ItemTransaction> arrayList = new ArrayList<>();
    FrameLayout frameLayout;
    CircularProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        toolbar = findViewById(R.id.toolbar_transaction);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.pb_transaction);
        frameLayout = findViewById(R.id.fl_empty);
        rv_transaction = findViewById(R.id.rv_transaction);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_transaction.setLayoutManager(linearLayoutManager);

        // Without a network the request is never sent, and error_msg gets the internet string,
        // which setEmpty maps to the internet layout.
        if (methods.isNetworkAvailable()) {
            loadTransaction();
        } else {
            error_msg = getString(R.string.err_internet_not_conn);
            setEmpty();
        }

        LinearLayout ll_adView = findViewById(R.id.ll_adView);
        methods.showBannerAd(ll_adView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadTransaction() {
        LoadTransaction loadTransaction = new LoadTransaction(new TransactionListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                rv_transaction.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(String success, String isDetailRemove, String message, ArrayList<ItemTransaction> arrayListTransaction) {
                if (success.equals("1")) {
                    // Server codes in isDetailRemove: -2 opens the invalid-user dialog and -1
                    // opens the unauthorized-access verify dialog. In both cases the spinner is
                    // hidden, but neither the list nor the empty view is shown.
                    if (isDetailRemove.equals("-1") || isDetailRemove.equals("-2")) {
                        progressBar.setVisibility(View.GONE);
                        if (isDetailRemove.equals("-2")) {
                            methods.getInvalidUserDialog(message);
                        } else {
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        // The retry button only appears while arrayList is empty, so each retry
                        // appends into an empty list.
                        arrayList.addAll(arrayListTransaction);
                        // error_msg must be set before setAdapter, because setEmpty reads it if the
                        // returned list is empty.
                        error_msg = getString(R.string.err_no_data_found);
                        setAdapter();
                    }
                } else {
                    error_msg = getString(R.string.err_server);
                    setEmpty();
                }
            }
        }, methods.getAPIRequest(Constant.METHOD_TRANSACTION, 0, "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                new SharedPref(this).getUserID(), "", null));
        // Sends the request built above with Constant.METHOD_TRANSACTION and the user ID from
        // SharedPref, leaving the other string arguments empty; results arrive in the listener.
        loadTransaction.doWork(Constant.METHOD_TRANSACTION);
    }

    private void setAdapter() {
        // A new adapter is made on each successful load over the same arrayList.
        adapterTransaction = new AdapterTransaction(this, arrayList);
        rv_transaction.setAdapter(adapterTransaction);
        setEmpty();
    }

    /**
     * Always hides the progress bar. error_msg must equal one of the three string resources checked
     * below, or no layout is found.
     */
    public void setEmpty() {
        progressBar.setVisibility(View.GONE);
        if (!arrayList.isEmpty()) {
            rv_transaction.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            rv_transaction.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Cleared first so that a repeated failure replaces the error view instead of stacking
            // another.
            frameLayout.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = null;
            if (error_msg.equals(getString(R.string.err_no_data_found))) {
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg.equals(getString(R.string.err_internet_not_conn))) {
                myView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg.equals(getString(R.string.err_server))) {
                myView = inflater.inflate(R.layout.layout_err_server, null);
            }
            if (myView == null) {
                throw new AssertionError();
            }
            TextView tv_msg = myView.findViewById(R.id.tv_empty_msg);
            tv_msg.setText(error_msg);
            View btn_try = myView.findViewById(R.id.btn_empty_try);
            // Retry reruns the request directly, without the network check that onCreate performs.
            btn_try.setOnClickListener(v -> loadTransaction());
            View btn_music_lib = myView.findViewById(R.id.btn_empty_music_lib);
            // The shared error layouts include buttons for other screens, so both extra buttons
            // are hidden here.
            btn_music_lib.setVisibility(View.GONE);
            View btn_downloads = myView.findViewById(R.id.btn_empty_downloads);
            btn_downloads.setVisibility(View.GONE);
            frameLayout.addView(myView);
        }
    }
}
