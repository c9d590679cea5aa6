package com.garrezo.paydev.payment;

import static com.garrezo.paydev.StartApp.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garrezo.paydev.BuildConfig;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.JsonUtils;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;

import apistub.ApiServer;

/** The API stand-in, a signed-in user and the waits the payment screens' tests share. */
abstract class PaymentTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPref sharedPref = new SharedPref(app);
    final ItemSubscriptionPlan plan = new ItemSubscriptionPlan("p2", "Premium", "4.99", "30", 3, false, true, "USD");

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Signs in a user of its own, so the server's transactions of earlier tests do not count. */
    void login(String userId) {
        sharedPref.setLoginDetails(userId, "Ann", "ann@example.com", "sess_" + userId);
    }

    /** The server's transaction list for that user, as JSON text. */
    String transactions(String userId) throws Exception {
        return JsonUtils.okhttpPost(Constant.METHOD_TRANSACTION, new Methods(app).getAPIRequest(Constant.METHOD_TRANSACTION,
                0, "", "", "", "", "", "", "", "", "", "", "", "", "", userId, "", null));
    }

    /** Waits until the plan is stored as the user's and the server lists a transaction through the gateway. */
    void awaitRecorded(String userId, String gateway) throws Exception {
        await(sharedPref::getIsSubscribed);
        assertTrue(transactions(userId).contains("\"gateway\":\"" + gateway + "\""));
    }

    <T extends Activity> T open(Class<T> screen, String gateway) {
        Intent intent = new Intent(app, screen).putExtra("itemSubs", plan).putExtra("planGateway", gateway);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the checkout screen the activity started for a result and hands its answer back. */
    static void finishStartedCheckout(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<? extends Activity> checkout = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(checkout, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
