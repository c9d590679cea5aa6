/*
 * Hosts the app's main screen. It inflates the content layout into the base activity's frame, runs
 * the consent check, preloads interstitial and reward ads from whichever network the constants
 * select, and shows the dashboard fragment. Screens are swapped through loadFrag, which clears the
 * back stack and then either replaces the root or hides it and adds the new fragment on top. Back
 * presses unwind in a fixed order: description dialog, expanded player panel, back stack, then an
 * exit sheet. The static Constant.isAppOpen flag is set on create and cleared on destroy.
 */
package com.garrezo.paydev;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.garrezo.paydev.adService.AdManagerInterAdmob;
import com.garrezo.paydev.adService.AdManagerInterApplovin;
import com.garrezo.paydev.adService.AdManagerInterStartApp;
import com.garrezo.paydev.adService.AdManagerInterUnity;
import com.garrezo.paydev.adService.AdManagerInterWortise;
import com.garrezo.paydev.adService.RewardAdAdmob;
import com.garrezo.paydev.adService.RewardAdApplovin;
import com.garrezo.paydev.adService.RewardAdStartApp;
import com.garrezo.paydev.adService.RewardAdUnity;
import com.garrezo.paydev.adService.RewardAdWortise;
import com.garrezo.paydev.fragment.FragmentDashBoard;
import com.garrezo.paydev.fragment.FragmentDownloads;
import com.garrezo.paydev.fragment.FragmentHome;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.GDPRChecker;
import com.garrezo.paydev.utils.Methods;

import java.util.EventListener;
import java.util.Objects;

public class MainActivity extends BaseActivity implements EventListener {

    /**
     * Support fragment manager cached in onCreate; onBackPressed reads the back-stack depth and
     * the topmost fragment's tag from it.
     */
    FragmentManager fm;
    Methods methods;
    GDPRChecker gdprChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The base activity supplies a frame with this id, and the main layout is inflated into it
        // as a child, so the base layout around it stays in place.
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, frameLayout);

        Constant.isAppOpen = true;
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        fm = getSupportFragmentManager();
        gdprChecker = new GDPRChecker(this);
        // The consent check runs before initWithoutApi, which initialises the ad SDKs and starts
        // loading ads.
        gdprChecker.check();

        initWithoutApi();

        // The dashboard's name sends loadFrag down its replace branch, so the dashboard becomes
        // the root fragment with no back-stack entry.
        FragmentDashBoard fragmentDashBoard = new FragmentDashBoard();
        loadFrag(fragmentDashBoard, getString(R.string.dashboard), fm);
        // The permission dialog is shown only while the stored notification-permission status is
        // false.
        if (!methods.getPerNotificationStatus()) {
            methods.permissionDialog();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it unwinds the same dialog, panel
        // and back-stack chain as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadFrag(Fragment f, String name, FragmentManager fm) {
        // Pops every back-stack entry synchronously before the new transaction, so at most one
        // added fragment sits above the root. With 2 entries the loop pops twice and the count
        // reaches 0.
        for (int i = fm.getBackStackEntryCount(); i > 0; --i) {
            fm.popBackStackImmediate();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Any name other than the dashboard's hides the fragment at index
        // getBackStackEntryCount(), which is 0 after the loop (the root), then adds the new
        // fragment with a back-stack entry named after it. The dashboard itself replaces whatever
        // is in the container and adds no entry.
        if (!name.equals(getString(R.string.dashboard))) {
            ft.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
            ft.add(R.id.fragment, f, name);
            ft.addToBackStack(name);
        } else {
            ft.replace(R.id.fragment, f, name);
        }
        ft.commit();
        // The action-bar title follows the fragment name, and an expanded sliding panel is
        // collapsed so the new screen is visible.
        getSupportActionBar().setTitle(name);
        if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Bottom sheet that reuses the logout layout with its texts overwritten to ask about exiting;
     * confirming finishes this activity, and cancelling only dismisses the sheet.
     */
    private void exitDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_logout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();

        MaterialButton btn_stop = dialog.findViewById(R.id.btn_bottom_logout);
        MaterialButton btn_cancel = dialog.findViewById(R.id.btn_bottom_cancel);
        TextView tv1 = dialog.findViewById(R.id.tv1);
        TextView tv2 = dialog.findViewById(R.id.tv2);
        btn_stop.setText(getString(R.string.exit));
        tv1.setText(getString(R.string.exit));
        tv2.setText(getString(R.string.sure_exit));

        btn_stop.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Runs once from onCreate. It loads the about data, initialises the ad SDKs and the
     * application-level ad, and then preloads at most one interstitial and one reward ad.
     */
    private void initWithoutApi() {

        dbHelper.getAbout();
        methods.initializeAds();
        ((MyApplication) getApplication()).loadAd(this);

        // Interstitials are preloaded only when enabled and the user is either not subscribed or
        // has ads switched on. The first two type constants share one branch, and an unmatched
        // type loads nothing.
        if (Constant.isInterAd && (!sharedPref.getIsSubscribed() || sharedPref.getIsAdOn())) {
            switch (Constant.interstitialAdType) {
                case Constant.AD_TYPE_ADMOB:
                case Constant.AD_TYPE_FACEBOOK:
                    AdManagerInterAdmob admobInterstitialAd = new AdManagerInterAdmob(getApplicationContext());
                    admobInterstitialAd.createAd();
                    break;
                case Constant.AD_TYPE_STARTAPP:
                    AdManagerInterStartApp startappInterstitialAd = new AdManagerInterStartApp(getApplicationContext());
                    startappInterstitialAd.createAd();
                    break;
                case Constant.AD_TYPE_APPLOVIN:
                    // Some managers receive this activity and others the application context; the
                    // last branch's manager takes no context at all.
                    AdManagerInterApplovin applovinInterstitialAd = new AdManagerInterApplovin(this);
                    applovinInterstitialAd.createAd();
                    break;
                case Constant.AD_TYPE_WORTISE:
                    AdManagerInterWortise wortiseInterstitialAd = new AdManagerInterWortise(this);
                    wortiseInterstitialAd.createAd();
                    break;
                case Constant.AD_TYPE_UNITY:
                    AdManagerInterUnity unityInterstitialAd = new AdManagerInterUnity();
                    unityInterstitialAd.createAd();
                    break;
            }

        }
        // Same gate as above but evaluated separately, so reward ads follow Constant.rewardAdType
        // and can come from a different network than interstitials.
        if (Constant.isRewardAd && (!sharedPref.getIsSubscribed() || sharedPref.getIsAdOn())) {
            switch (Constant.rewardAdType) {
                case Constant.AD_TYPE_ADMOB:
                case Constant.AD_TYPE_FACEBOOK:
                    RewardAdAdmob admobRewardAd = new RewardAdAdmob(getApplicationContext());
                    admobRewardAd.createAd();
                    break;
                case Constant.AD_TYPE_STARTAPP:
                    RewardAdStartApp startappRewardAd = new RewardAdStartApp(getApplicationContext());
                    startappRewardAd.createAd();
                    break;
                case Constant.AD_TYPE_APPLOVIN:
                    RewardAdApplovin applovinRewardAd = new RewardAdApplovin(this);
                    applovinRewardAd.createAd();
                    break;
                case Constant.AD_TYPE_WORTISE:
                    RewardAdWortise wortiseRewardAd = new RewardAdWortise(getApplicationContext());
                    wortiseRewardAd.createAd();
                    break;
                case Constant.AD_TYPE_UNITY:
                    RewardAdUnity unityRewardAd = new RewardAdUnity();
                    unityRewardAd.createAd();
                    break;
            }
        }

        // If a home fragment is attached in fragment_dash, its subscription views are refreshed. A
        // failed cast or any other exception is swallowed so startup continues.
        try {
            FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentById(R.id.fragment_dash);
            if (fragmentHome != null) {
                fragmentHome.changeSubscriptionVisibility();
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the shared flag reports the app as closed. The player service is
        // stopped only when a player exists and is not set to play, so idle or paused playback
        // ends with the activity while active playback keeps running.
        Constant.isAppOpen = false;
        if (PlayerService.exoPlayer != null) {
            if (!PlayerService.exoPlayer.getPlayWhenReady()) {
                Intent notificationIntent = new Intent(getApplicationContext(), PlayerService.class);
                notificationIntent.setAction(PlayerService.ACTION_STOP);
                stopService(notificationIntent);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back handling is a priority chain in which each step that acts returns. One press
        // therefore only closes the description dialog, or only collapses the panel.
        if (dialog_desc != null && dialog_desc.isShowing()) {
            dialog_desc.dismiss();
            return;
        }

        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        if (fm.getBackStackEntryCount() != 0) {
            // Reads the tag of the fragment at the index equal to the back-stack depth, which is
            // the topmost added fragment, and uses it as the title before popping. A home tag also
            // restores the toolbar background and the status bar colour, while the other listed
            // tags change nothing further.
            String title = fm.getFragments().get(fm.getBackStackEntryCount()).getTag();
            if (title != null && (title.equals(getString(R.string.dashboard)) || title.equals(getString(R.string.home)) || title.equals(getString(R.string.categories)) || title.equals(getString(R.string.latest)) || title.equals(getString(R.string.recently_played)))) {

                if (title.equals(getString(R.string.home))) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
                    methods.setStatusColor(getWindow());
                }
            }

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(title);
            super.onBackPressed();
        } else {
            // With an empty back stack only the root is showing, so back asks for exit
            // confirmation instead of closing.
            exitDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        boolean valid = false;
        // Only the downloads request code is handled here; every code still reaches super at the
        // end.
        if (requestCode == Constant.REQ_AUDIO_DOWNLOAD_PAGE) {
            // An empty result array counts as a denial and leads to the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                valid = true;
                FragmentDownloads fragmentDownloads = new FragmentDownloads();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Mirrors loadFrag's add branch but without clearing the back stack. The fragment
                // at the index equal to the current depth is hidden and the downloads screen is
                // added with its own entry, and the up arrow is enabled.
                ft.hide(getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount()));
                ft.add(R.id.fragment, fragmentDownloads, getString(R.string.downloads));
                ft.addToBackStack(getString(R.string.downloads));
                ft.commit();
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.downloads));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            if (!valid) {
                Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Repeats the startup subscription refresh on every resume, before super.onResume, and
        // also swallows any failure.
        try {
            FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentById(R.id.fragment_dash);
            if (fragmentHome != null) {
                fragmentHome.changeSubscriptionVisibility();
            }
        } catch (Exception e) {
            // Ignored
        }
        super.onResume();
    }
}
