/*
 * Shows a horizontal list of subscription plans loaded through FirebaseContentHelper and starts
 * the purchase of the selected plan. The SubscriptionPlanListener callbacks drive the screen:
 * onStart shows the spinner, and onEnd fills both arrayList and the shared
 * Constant.arrayListSubscription. setAdapter then builds the adapter, preselects a plan and hands
 * off to setEmpty, which shows either the list or an error view. The submit button uses the
 * adapter's selected position as an index into arrayList, so the two must stay aligned. Paid plans
 * go to MaishaPayCheckoutActivity with request code 100, and zero-priced plans are recorded
 * directly through Methods.loadAddTransaction.
 */
package com.garrezo.paydev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.garrezo.paydev.adapter.AdapterSubscriptionPlans;
import com.garrezo.paydev.interfaces.ClickListenerCallback;
import com.garrezo.paydev.interfaces.SubscriptionPlanListener;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.payment.MaishaPayCheckoutActivity;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.FirstItemMarginDecorator;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class SubscriptionActivity extends AppCompatActivity {

    RecyclerView rv_plan;
    Methods methods;
    SharedPref sharedPref;
    FrameLayout frameLayout;
    CircularProgressBar pb_subs_plan;
    AdapterSubscriptionPlans adapterSubscriptionPlans;
    /**
     * Text shown in the empty view; setEmpty compares it against string resources to pick which
     * error layout to inflate, so it must be set before setEmpty runs.
     */
    String error_msg;
    /**
     * Plans in display order; every position coming from the adapter indexes into this list.
     */
    ArrayList<ItemSubscriptionPlan> arrayList = new ArrayList<>();
    MaterialButton btn_submit;
    ImageView iv_close;
    TextView tv_subs_1, tv_subs_2, tv_subs_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        methods = new Methods(this);
        sharedPref = new SharedPref(this);

        methods.setStatusColorTransparent(getWindow());

        // Lets the layout extend under the status bar, which was made transparent just above,
        // while keeping the insets stable.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        rv_plan = findViewById(R.id.rv_subs_plan);
        btn_submit = findViewById(R.id.btn_subs_plan);
        frameLayout = findViewById(R.id.fl_empty);
        pb_subs_plan = findViewById(R.id.pb_subs_plan);
        iv_close = findViewById(R.id.iv_subs_close);
        tv_subs_1 = findViewById(R.id.tv_subs_1);
        tv_subs_2 = findViewById(R.id.tv_subs_2);
        tv_subs_3 = findViewById(R.id.tv_subs_3);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_plan.setLayoutManager(layoutManager);
        // Passes a 20dp offset, converted to pixels, to FirstItemMarginDecorator.
        rv_plan.addItemDecoration(new FirstItemMarginDecorator(this, methods.convertDpToPixel(20)));

        btn_submit.setOnClickListener(view -> {
            // Guests are sent to login before any plan check runs.
            if (sharedPref.isLogged()) {
                // The adapter only exists after a successful load, so a tap while loading or after
                // a failure ends here.
                if (adapterSubscriptionPlans == null) {
                    Toast.makeText(this, getString(R.string.err_select_subs_plan), Toast.LENGTH_SHORT).show();
                    return;
                }
                // -1 means no plan is selected.
                if (adapterSubscriptionPlans.getSelectedPos() != -1) {
                    // Choosing the plan already held is refused before any price comparison.
                    if (sharedPref.getSubscriptionPlanID().equals(arrayList.get(adapterSubscriptionPlans.getSelectedPos()).getId())) {
                        Toast.makeText(this, getString(R.string.err_plan_already_active), Toast.LENGTH_SHORT).show();
                    } else {
                        // Amounts are strings parsed on each tap. A plan cheaper than the active
                        // one is refused: for example, active 9.99 against selected 4.99 shows the
                        // higher-plan error. An equal price with a different ID goes through.
                        // parseDouble throws NumberFormatException on a non-numeric string.
                        if (Double.parseDouble(sharedPref.getSubscriptionPlanAmount()) > Double.parseDouble(arrayList.get(adapterSubscriptionPlans.getSelectedPos()).getAmount())) {
                            Toast.makeText(this, getString(R.string.err_select_higher_plan), Toast.LENGTH_SHORT).show();
                        } else {
                            if (Double.parseDouble(arrayList.get(adapterSubscriptionPlans.getSelectedPos()).getAmount()) > 0) {
                                // Paid plans open the checkout with the whole plan item as an
                                // extra; request code 100 is matched again in onActivityResult.
                                Intent intent = new Intent(this, MaishaPayCheckoutActivity.class);
                                intent.putExtra("itemSubs", arrayList.get(adapterSubscriptionPlans.getSelectedPos()));
                                intent.putExtra("planGateway", "MaishaPay");
                                startActivityForResult(intent, 100);
                            } else {
                                // Zero-priced plans skip payment. The transaction ID is the user
                                // ID followed by the current epoch milliseconds, so user 42 at
                                // 123456 ms gives 42123456.
                                methods.loadAddTransaction(arrayList.get(adapterSubscriptionPlans.getSelectedPos()), "Free Plan", sharedPref.getUserID().concat(String.valueOf(System.currentTimeMillis())));
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.err_select_subs_plan), Toast.LENGTH_SHORT).show();
                }
            } else {
                methods.clickLogin();
            }
        });

        iv_close.setOnClickListener(view -> onBackPressed());

        // Plans load on every creation; the retry button in the error view calls this same method.
        loadSubscriptionPlansFromFirebase();
    }

    private void loadSubscriptionPlansFromFirebase() {
        FirebaseContentHelper.getInstance().loadSubscriptionPlans(new SubscriptionPlanListener() {
            @Override
            public void onStart() {
                // The spinner replaces any error view from an earlier failure; the list's
                // visibility is left as it was.
                pb_subs_plan.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSubscriptionPlan> arrayListSubsPlan) {
                // Both the shared Constant list and the local list are cleared, then refilled, so
                // a retry never stacks duplicates. A null result leaves both empty and shows the
                // no-data view. error_msg is set first because setEmpty reads it when the list is
                // empty.
                if (success.equals("1")) {
                    error_msg = getString(R.string.err_no_data_found);
                    Constant.arrayListSubscription.clear();
                    arrayList.clear();
                    if (arrayListSubsPlan != null) {
                        Constant.arrayListSubscription.addAll(arrayListSubsPlan);
                        arrayList.addAll(arrayListSubsPlan);
                    }
                    setAdapter();
                } else {
                    // A failure with no message falls back to the generic server error text, which
                    // also selects the server layout in setEmpty.
                    error_msg = message == null || message.isEmpty() ? getString(R.string.err_server) : message;
                    setEmpty();
                }
            }
        });
    }

    private void setAdapter() {
        adapterSubscriptionPlans = new AdapterSubscriptionPlans(SubscriptionActivity.this, arrayList,
                new ClickListenerCallback() {
                    @Override
                    public void onClick(int position) {
                        // Tapping a plan rewrites the three feature lines from that plan's device
                        // limit and its ad and download flags, then makes their container cl1
                        // visible.
                        tv_subs_1.setText(getString(R.string.listen_on) + arrayList.get(position).getDeviceLimit() + " " + getString(R.string.devices));
                        tv_subs_2.setText(arrayList.get(position).isAdsOn() ? getString(R.string.ads) : getString(R.string.no_ads));
                        tv_subs_3.setText(arrayList.get(position).isDownloadOn() ? getString(R.string.download_songs) : getString(R.string.no_download_songs));
                        findViewById(R.id.cl1).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onItemZero() {

                    }
                }
        );

        rv_plan.setAdapter(adapterSubscriptionPlans);
        // A subscribed user has their current plan preselected by matching IDs; if no ID matches,
        // no position is set here. Other users get the first plan preselected when any plan
        // exists.
        if (sharedPref.getIsSubscribed()) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getId().equals(sharedPref.getSubscriptionPlanID())) {
                    adapterSubscriptionPlans.setSelectedPos(i);
                    break;
                }
            }
        } else {
            if (!arrayList.isEmpty()) {
                adapterSubscriptionPlans.setSelectedPos(0);
            }
        }
        // Called even for an empty list, so the spinner is hidden and the no-data view appears.
        setEmpty();
    }

    private void setEmpty() {
        pb_subs_plan.setVisibility(View.GONE);
        if (!arrayList.isEmpty()) {
            rv_plan.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            rv_plan.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Cleared first so that repeated failures replace the error view instead of stacking
            // several.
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
            // A custom server message falls back to the server error layout
            if (myView == null) {
                myView = inflater.inflate(R.layout.layout_err_server, null);
            }
            TextView tv_msg = myView.findViewById(R.id.tv_empty_msg);
            tv_msg.setText(error_msg);
            View btn_try = myView.findViewById(R.id.btn_empty_try);
            // Retry reloads from Firebase; onStart hides this frame again.
            btn_try.setOnClickListener(v -> loadSubscriptionPlansFromFirebase());
            frameLayout.addView(myView);

            // The shared error layouts carry downloads and music-library buttons that do not apply
            // here, so both are hidden.
            View btn_downloads = myView.findViewById(R.id.btn_empty_downloads);
            btn_downloads.setVisibility(View.GONE);
            View btn_music_lib = myView.findViewById(R.id.btn_empty_music_lib);
            btn_music_lib.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the checkout started with request code 100 closes this
        // screen; any other result leaves it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Toast.makeText(this, getString(R.string.payment_successful), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
