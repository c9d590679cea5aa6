/*
 * Lists the account's active device sessions and lets the user end them, with a separate path for
 * when a device limit has been reached. onCreate loads the list through LoadLoggedDevice into
 * arrayList, which the adapter shares. Tapping an entry runs LoadLogout for that session and
 * removes the row. The device-limit flag in SharedPref decides what back does: while it is set,
 * leaving is replaced by a bottom sheet offering to log out this device, and each successful
 * remote logout rewrites the flag from the server's answer.
 */
package com.garrezo.paydev;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.garrezo.paydev.adapter.AdapterLoggedDevice;
import com.garrezo.paydev.asyncTask.LoadLoggedDevice;
import com.garrezo.paydev.asyncTask.LoadLogout;
import com.garrezo.paydev.interfaces.ClickListenerCallback;
import com.garrezo.paydev.interfaces.LoggedDeviceListener;
import com.garrezo.paydev.item.ItemLoggedDevice;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class LoggedDevicesActivity extends AppCompatActivity {

    RecyclerView rv_devices;
    SharedPref sharedPref;
    Toolbar toolbar;
    /**
     * This backing list is shared with the adapter, and rows are removed from it by position when
     * a remote logout succeeds.
     */
    ArrayList<ItemLoggedDevice> arrayList = new ArrayList<>();
    AdapterLoggedDevice adapterLoggedDevice;
    MaterialButton btn_logout_this_device;
    Methods methods;
    TextView tv_this_device;
    /**
     * Set from the "isFromApp" intent extra, this decides whether back returns to the previous
     * screen or opens MainActivity.
     */
    boolean isFromApp = false;
    CircularProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_devices);

        isFromApp = getIntent().getBooleanExtra("isFromApp", false);
        sharedPref = new SharedPref(this);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());

        methods.setStatusColorDark(getWindow());

        toolbar = findViewById(R.id.toolbar_logged_device);
        toolbar.setTitle(getString(R.string.logged_devices));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_devices = findViewById(R.id.rv_logged_devices);
        btn_logout_this_device = findViewById(R.id.btn_this_device_logout);
        tv_this_device = findViewById(R.id.tv_device_name_this);
        progressBar = findViewById(R.id.pb_devices);
        rv_devices.setLayoutManager(new LinearLayoutManager(this));

        methods.showBannerAd(findViewById(R.id.ll_adView));
        // The current device is labelled locally from Build.BRAND and Build.MODEL joined by a
        // space, not from the server list.
        tv_this_device.setText(Build.BRAND + " " + Build.MODEL);

        btn_logout_this_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out this device goes through the shared Methods.loadLogout with the
                // stored preferences, not through this screen's loadLogout.
                methods.loadLogout(sharedPref);
            }
        });

        loadLoggedDevices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Fetches the session list, putting the stored user ID in the request and passing the stored
     * session to doWork. Any result other than "1" leaves the list and adapter untouched and shows
     * no message.
     */
    public void loadLoggedDevices() {
        if (methods.isNetworkAvailable()) {
            LoadLoggedDevice loadLoggedDevice = new LoadLoggedDevice(new LoggedDeviceListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLoggedDevice> arrayListLoggedDevice) {
                    progressBar.setVisibility(View.GONE);
                    if (success.equals("1")) {
                        // Results are appended to the existing list, which is not cleared first.
                        arrayList.addAll(arrayListLoggedDevice);
                        setAdapter();
                    }
                }
            }, methods.getAPIRequest(Constant.METHOD_USER_ACTIVE_DEVICE_LIST, 0, "", "", "", "",
                    "", "", "", "", "", "", "", "", "", sharedPref.getUserID(), "", null));
            loadLoggedDevice.doWork(Constant.METHOD_USER_ACTIVE_DEVICE_LIST, sharedPref.getUserSession());
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a new adapter on each successful load and then refreshes the empty-state views.
     */
    private void setAdapter() {
        adapterLoggedDevice = new AdapterLoggedDevice(LoggedDevicesActivity.this, arrayList, new ClickListenerCallback() {
            @Override
            public void onClick(int position) {
                // The session and user IDs of the tapped row identify which remote session to end.
                // The position is passed along so the row can be removed afterwards.
                loadLogout(arrayList.get(position).getSessionID(), arrayList.get(position).getUserID(), position);
            }

            @Override
            public void onItemZero() {

            }
        });
        rv_devices.setAdapter(adapterLoggedDevice);
        setEmpty();
    }

    /**
     * The header view tv2 and the list are shown together, and only when there is at least one
     * session.
     */
    public void setEmpty() {
        if (!arrayList.isEmpty()) {
            findViewById(R.id.tv2).setVisibility(View.VISIBLE);
            rv_devices.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv2).setVisibility(View.GONE);
            rv_devices.setVisibility(View.GONE);
        }
    }

    private void loadLogout(String sessionID, String userID, int pos) {
        if (methods.isNetworkAvailable()) {
            // A new non-cancellable dialog is created for each logout and dismissed at the end of
            // onEnd on both outcomes.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.logging_out));
            progressDialog.setCancelable(false);
            progressDialog.show();

            new LoadLogout(new LoggedDeviceListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String success, String isDeviceLimitReached, String message, ArrayList<ItemLoggedDevice> arrayListLoggedDevice) {
                    if (success.equals("1")) {
                        // Any value other than exactly "false" counts as still over the limit; for
                        // example, "true" and "" both set the flag.
                        sharedPref.setIsDeviceLimitReached(!isDeviceLimitReached.equals("false"));
                        arrayList.remove(pos);
                        adapterLoggedDevice.notifyItemRemoved(pos);
                        // Once the server reports that the limit is cleared, back is triggered
                        // automatically, and because the flag is now false it leaves normally.
                        if (isDeviceLimitReached.equals("false")) {
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(LoggedDevicesActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            }, methods.getAPIRequest(Constant.METHOD_LOGOUT, 0, "", "", "", "", "",
                    "", "", "", "", "", "",
                    sessionID, "", userID, "", null)).doWork(Constant.METHOD_LOGOUT);
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "logout other" button only closes the sheet, so another device can be picked from the
     * list; the other button logs out this device. The sheet background is made transparent so
     * only the layout's own shape shows.
     */
    private void openBottomSheetLogout() {
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_logged_devices, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();

        MaterialButton btn_logout_other = dialog.findViewById(R.id.btn_bottom_logout_other);
        MaterialButton btn_logout = dialog.findViewById(R.id.btn_bottom_logout);

        btn_logout_other.setOnClickListener(view1 -> dialog.dismiss());
        btn_logout.setOnClickListener(view1 -> {
            dialog.dismiss();
            methods.loadLogout(sharedPref);
        });
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back never leaves the screen and opens the logout sheet instead.
        if (!sharedPref.isDeviceLimitReached()) {
            if (isFromApp) {
                super.onBackPressed();
            } else {
                // When the screen is not flagged as opened from within the app, MainActivity is
                // started and this screen is finished instead of popping the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            openBottomSheetLogout();
        }
    }
}
