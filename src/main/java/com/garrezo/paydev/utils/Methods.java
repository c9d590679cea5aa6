/*
 * Helpers that screens call with their own Context: window styling, dp conversion, network and
 * notification-permission checks, ad start-up and banner placement, sign-out, and the API form. Ad
 * decisions read the slot types and IDs in Constant together with the user's plan in SharedPref. A
 * payment flows from loadAddTransaction through getAPIRequest into LoadAddTransaction, whose
 * callback stores the plan through SharedPref. Some steps cast the context to Activity, so
 * finishing the screen, the permission request and Unity banners only happen or only work with an
 * Activity context.
 */
package com.garrezo.paydev.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.wortise.ads.WortiseSdk;
import com.wortise.ads.banner.BannerAd;
import com.garrezo.paydev.LoginActivity;
import com.garrezo.paydev.R;
import com.garrezo.paydev.asyncTask.LoadAddTransaction;
import com.garrezo.paydev.interfaces.AddTransactionListener;
import com.garrezo.paydev.interfaces.InterAdListener;
import com.garrezo.paydev.item.ItemSubscriptionPlan;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Methods {

    /**
     * Used for resources, system services, dialogs and starting activities. Pass an Activity
     * wherever a method casts it.
     */
    private final Context context;
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    public void forceRTLIfSupported(Window window) {
        // Switches the decor view to RTL only when the configuration is already RTL. An LTR
        // configuration leaves the window untouched.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setStatusColor(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.bg));
    }

    public void setStatusColorDark(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.primary_dark));
    }

    public void setStatusColorTransparent(Window window) {
        // The stable, fullscreen layout flags let content draw under the status bar, and the
        // transparent colour then lets it show through.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.transparent));
    }

    public int convertDpToPixel(int dp) {
        // Scales by display density and truncates toward zero. At density 2, 16 dp returns 32. At
        // density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so having no connection
        // yields false instead of a NullPointerException.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Notifications need a runtime permission from Android 13 on; before that they are always
     * allowed.
     */
    public boolean getPerNotificationStatus() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void permissionDialog() {
        // Does nothing below Android 13 or for a non-Activity context. The answer arrives in that
        // Activity's onRequestPermissionsResult with request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    /**
     * Starts the SDK of every ad network that one of the ad slots is set to.
     */
    public void initializeAds() {
        // AdMob and Facebook slots both use the Google Mobile Ads SDK, so it is started once even
        // when both networks are set.
        if (isAdType(Constant.AD_TYPE_ADMOB) || isAdType(Constant.AD_TYPE_FACEBOOK)) {
            MobileAds.initialize(context);
        }
        if (isAdType(Constant.AD_TYPE_STARTAPP)) {
            StartAppSDK.init(context, Constant.startappAppId, false);
        }
        if (isAdType(Constant.AD_TYPE_APPLOVIN)) {
            AppLovinSdk.getInstance(context).initializeSdk();
        }
        if (isAdType(Constant.AD_TYPE_WORTISE)) {
            WortiseSdk.initialize(context, Constant.wortiseAppId);
        }
        if (isAdType(Constant.AD_TYPE_UNITY)) {
            UnityAds.initialize(context, Constant.unityGameId, false, null);
        }
    }

    /**
     * True when any of the five slots (banner, interstitial, reward, native, open) names this
     * network. type is a non-null constant, so a null slot value simply gives false.
     */
    private boolean isAdType(String type) {
        return type.equals(Constant.bannerAdType) || type.equals(Constant.interstitialAdType) || type.equals(Constant.rewardAdType)
                || type.equals(Constant.nativeAdType) || type.equals(Constant.openAdType);
    }

    /**
     * Puts a banner of the banner network into the layout, unless banners are off or the user's
     * plan has no ads.
     */
    public void showBannerAd(LinearLayout linearLayout) {
        SharedPref sharedPref = new SharedPref(context);
        // Returns early only when banners are disabled, or when a subscribed user's plan turns ads
        // off. For example, a subscriber whose plan keeps ads on still gets a banner, as does any
        // non-subscriber while banners are enabled.
        if (!Constant.isBannerAd || (sharedPref.getIsSubscribed() && !sharedPref.getIsAdOn())) {
            return;
        }
        // A bannerAdType matching none of the cases adds nothing. In every case the view is added
        // to the layout before it is loaded.
        switch (Constant.bannerAdType) {
            case Constant.AD_TYPE_ADMOB:
            // Facebook slots get the same Google AdView as AdMob, using bannerAdID.
            case Constant.AD_TYPE_FACEBOOK:
                AdView adView = new AdView(context);
                adView.setAdUnitId(Constant.bannerAdID);
                adView.setAdSize(AdSize.BANNER);
                linearLayout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
                break;
            case Constant.AD_TYPE_STARTAPP:
                // The StartApp banner is created without a unit ID and without an explicit load
                // call.
                linearLayout.addView(new Banner(context));
                break;
            case Constant.AD_TYPE_APPLOVIN:
                MaxAdView maxAdView = new MaxAdView(Constant.bannerAdID, context);
                linearLayout.addView(maxAdView);
                maxAdView.loadAd();
                break;
            case Constant.AD_TYPE_WORTISE:
                BannerAd bannerAd = new BannerAd(context);
                bannerAd.setAdUnitId(Constant.bannerAdID);
                bannerAd.setAdSize(com.wortise.ads.AdSize.HEIGHT_50);
                linearLayout.addView(bannerAd);
                bannerAd.loadAd();
                break;
            case Constant.AD_TYPE_UNITY:
                // Casts the context to Activity, so this case needs an Activity context. The
                // banner has a fixed 320 by 50 size.
                BannerView bannerView = new BannerView((Activity) context, Constant.bannerAdID, new UnityBannerSize(320, 50));
                linearLayout.addView(bannerView);
                bannerView.load();
                break;
        }
    }

    public void clickLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The server no longer knows this user: the message is shown and the user is signed out.
     */
    public void getInvalidUserDialog(String message) {
        // The dialog cannot be cancelled, so the only exit is OK, which always signs the user out
        // through loadLogout.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error_unauth_access))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> loadLogout(new SharedPref(context)))
                .show();
    }

    public void getVerifyDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Signs out of Firebase, forgets the user and returns to the start screen with a fresh task.
     */
    public void loadLogout(SharedPref sharedPref) {
        // Firebase sign-out comes first, then the stored user and plan are wiped, so the
        // relaunched app finds no user in either place.
        FirebaseManager.getInstance().signOut();
        sharedPref.setLogout();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so back cannot return to
        // signed-in screens. NEW_TASK also lets a non-Activity context start the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Records the payment with the server; once it is accepted the plan is stored as the user's
     * active plan and the paying screen closes.
     */
    public void loadAddTransaction(ItemSubscriptionPlan itemSubscriptionPlan, String paymentGateway, String paymentId) {
        // Supplies the user fields for the request, and is captured by the callback to store the
        // new plan.
        SharedPref sharedPref = new SharedPref(context);
        new LoadAddTransaction(new AddTransactionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, String expiredOn) {
                // Only a reply with both success and verifyStatus equal to "1" activates the plan.
                // The expiry stored is the server's expiredOn, not one computed from the plan's
                // duration.
                if (success.equals("1") && verifyStatus.equals("1")) {
                    // Also stores the plan's ads flag, which showBannerAd reads to decide whether
                    // this subscriber still sees banners.
                    sharedPref.setSubscription(true, itemSubscriptionPlan.getId(), itemSubscriptionPlan.getAmount(), itemSubscriptionPlan.isAdsOn(), expiredOn);
                    Toast.makeText(context, context.getString(R.string.payment_successful), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the screen that launched this one that the purchase went
                    // through.
                    if (context instanceof Activity) {
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    }
                } else {
                    // When success is "1" but verification failed, the server's message is shown.
                    // Any other success value shows the generic server error.
                    Toast.makeText(context, success.equals("1") ? message : context.getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                }
            }
        }, getAPIRequest(Constant.METHOD_ADD_TRANSACTION, 0, paymentId, itemSubscriptionPlan.getId(), itemSubscriptionPlan.getAmount(),
                paymentGateway, sharedPref.getUserName(), sharedPref.getUserEmail(), "", "", itemSubscriptionPlan.getCurrencyCode(),
                Build.BRAND + " " + Build.MODEL, itemSubscriptionPlan.getDuration(), sharedPref.getUserSession(),
                itemSubscriptionPlan.getTitle(), sharedPref.getUserID(), "", null)).doWork(Constant.METHOD_ADD_TRANSACTION);
    }

    /**
     * The form every API call posts. The endpoint is the url itself; each String goes under its
     * own field: id is a payment nonce or payment id, sessionID a device session, userID the
     * signed-in user.
     */
    public RequestBody getAPIRequest(String method, int page, String id, String planID, String amount, String gateway,
                                     String name, String email, String mobile, String password, String currencyCode,
                                     String deviceName, String planDuration, String sessionID, String planName, String userID,
                                     String extra, File file) {
        // Every text field is always sent, even when empty. method_name is the text after the last
        // '/': "api/v1/add_transaction" sends "add_transaction". A value with no '/' is sent
        // whole, because lastIndexOf returns -1 and substring starts at 0.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method.substring(method.lastIndexOf('/') + 1))
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("id", id)
                .addFormDataPart("plan_id", planID)
                .addFormDataPart("amount", amount)
                .addFormDataPart("gateway", gateway)
                .addFormDataPart("name", name)
                .addFormDataPart("email", email)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("password", password)
                .addFormDataPart("currency_code", currencyCode)
                .addFormDataPart("device_name", deviceName)
                .addFormDataPart("plan_duration", planDuration)
                .addFormDataPart("session_id", sessionID)
                .addFormDataPart("plan_name", planName)
                .addFormDataPart("user_id", userID)
                .addFormDataPart("extra", extra);
        // When a file is given, it is added as an extra part named image, carrying the file's own
        // name. With null, the form has text fields only.
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        }
        return builder.build();
    }
}
