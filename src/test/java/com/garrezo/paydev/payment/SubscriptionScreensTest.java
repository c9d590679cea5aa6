/*
 * Tests plan choice, MaishaPay's checkout and the list of gateways. openPlans resets Firebase,
 * optionally seeds plans, builds SubscriptionActivity and waits for its plan adapter. Without a
 * seed, the screen shows three built-in plans. The subscribe button checks login, then selection,
 * then an already active plan, then a higher price, and each step of the test sets up the state
 * that fails one check. MaishaPay's answer is simulated by handing the checkout's WebViewClient a
 * callback URL. Gateway rows are tapped through tapRow once the list is laid out.
 */
package com.garrezo.paydev.payment;

import static com.garrezo.paydev.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.LoginActivity;
import com.garrezo.paydev.PaymentMethodActivity;
import com.garrezo.paydev.R;
import com.garrezo.paydev.SubscriptionActivity;
import com.garrezo.paydev.WebViewActivity;
import com.garrezo.paydev.adapter.AdapterSubscriptionPlans;
import com.garrezo.paydev.item.ItemPage;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Constant;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Map;

/** Choosing a plan, MaishaPay's checkout, and the list of gateways. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest extends PaymentTestBase {

    /**
     * Two plans: p1 Basic at 1.99 and p2 Premium at 4.99, the same id and price as the base
     * class's plan.
     */
    static final String PLANS = "{\"content\":{\"subscription_plans\":{"
            + "\"p1\":{\"plan_name\":\"Basic\",\"plan_price\":\"1.99\"},\"p2\":{\"plan_name\":\"Premium\",\"plan_price\":\"4.99\"}}}}";

    SubscriptionActivity openPlans(String seed) throws Exception {
        // Reset first, so a seed from an earlier call does not remain for a null-seed run.
        FirebaseDatabase.getInstance().reset();
        if (seed != null) {
            FirebaseDatabase.getInstance().seed(new ByteArrayInputStream(seed.getBytes("UTF-8")));
        }
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // The adapter is set only once plans are loaded, so a non-null adapter means they are
        // there.
        await(() -> plans(activity) != null);
        return activity;
    }

    static AdapterSubscriptionPlans plans(Activity activity) {
        return (AdapterSubscriptionPlans) ((RecyclerView) activity.findViewById(R.id.rv_subs_plan)).getAdapter();
    }

    static void subscribe(Activity activity) {
        activity.findViewById(R.id.btn_subs_plan).performClick();
    }

    @Test
    public void plansComeFromTheDatabaseElseTheBuiltInOnes() throws Exception {
        assertEquals(2, plans(openPlans(PLANS)).getItemCount());
        SubscriptionActivity builtIn = openPlans(null);
        assertEquals(3, plans(builtIn).getItemCount());
        // With the built-in plans, row 0 is selected from the start.
        assertEquals(0, plans(builtIn).getSelectedPos());
    }

    @Test
    public void subscribeChecksLoginThenSelectionThenActivePlanThenPrice() throws Exception {
        SubscriptionActivity activity = openPlans(PLANS);
        subscribe(activity);
        // When nobody is signed in, the button opens LoginActivity before any other check.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("sub_checks");
        // Marks p2 at 4.99 as the active plan; p2 is row 1 of the seeded list.
        sharedPref.setSubscription(true, "p2", "4.99", false, "");
        activity = openPlans(PLANS);
        // -1 means no row is selected.
        plans(activity).setSelectedPos(-1);
        subscribe(activity);
        assertEquals(app.getString(R.string.err_select_subs_plan), ShadowToast.getTextOfLatestToast());
        plans(activity).setSelectedPos(1);
        subscribe(activity);
        // Choosing the active plan p2 again is refused.
        assertEquals(app.getString(R.string.err_plan_already_active), ShadowToast.getTextOfLatestToast());
        // p1 at 1.99 costs less than the active 4.99, so the higher-plan check rejects it; tapping
        // the row also shows the detail panel cl1.
        tapRow(activity.findViewById(R.id.rv_subs_plan), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl1).getVisibility());
        assertEquals("Listen on 1 devices", ((TextView) activity.findViewById(R.id.tv_subs_1)).getText().toString());
        subscribe(activity);
        assertEquals(app.getString(R.string.err_select_higher_plan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreePlanIsRecordedAndSubscribes() throws Exception {
        login("sub_free");
        // No seed, so the built-in row 0 is selected. Subscribing records it under the Free Plan
        // gateway and finishes with no payment screen.
        SubscriptionActivity activity = openPlans(null);
        subscribe(activity);
        awaitRecorded("sub_free", "Free Plan");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaidPlanGoesThroughMaishaPay() throws Exception {
        login("sub_maisha");
        SubscriptionActivity activity = openPlans(PLANS);
        subscribe(activity);
        // A priced plan goes straight to MaishaPay with request code 100 and p1, the row selected
        // at start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals("MaishaPay", started.intent.getStringExtra("planGateway"));
        assertEquals("p1", ((ItemSubscriptionPlan) started.intent.getSerializableExtra("itemSubs")).getId());

        // Status 400 ends the checkout cancelled with a toast. Status 202 below ends it with
        // RESULT_OK and records reference M1, so only M1 reaches the server.
        Activity failed = maishaPayCallback(started.intent, "status=400&reference=M0");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertEquals(app.getString(R.string.err_payment_failed), ShadowToast.getTextOfLatestToast());

        Activity paid = maishaPayCallback(started.intent, "status=202&reference=M1");
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        awaitRecorded("sub_maisha", "MaishaPay");
        assertTrue(transactions("sub_maisha").contains("M1") && !transactions("sub_maisha").contains("M0"));
        // The checkout never ran as a real child, so its result is fed back by hand; RESULT_OK
        // finishes the plans screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /** Opens MaishaPay's checkout and sends its page to the callback URL with that query. */
    Activity maishaPayCallback(Intent intent, String query) {
        MaishaPayCheckoutActivity checkout = Robolectric.buildActivity(MaishaPayCheckoutActivity.class, intent).setup().get();
        WebView webView = checkout.findViewById(R.id.webview_maishapay);
        // The form goes to the app's server, which holds the merchant's secret key.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The form posts to the app's MaishaPay endpoint, and the name secretApiKey must not
        // appear in the page.
        assertTrue(page.contains("action='" + Constant.METHOD_MAISHAPAY_CHECKOUT + "'") && !page.contains("secretApiKey"));
        // The callback URL with the query appended; the client must claim it by returning true and
        // must finish the checkout.
        Uri url = Uri.parse(MaishaPayConfig.CALLBACK_URL + "?" + query);
        // A minimal WebResourceRequest in which only getUrl carries data; the other answers
        // describe a plain main-frame GET.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }));
        assertTrue(checkout.isFinishing());
        return checkout;
    }

    @Test
    public void paymentMethodsListTheServersGatewaysAndMaishaPay() throws Exception {
        login("pm_list");
        PaymentMethodActivity activity = Robolectric.buildActivity(PaymentMethodActivity.class,
                new Intent(app, PaymentMethodActivity.class).putExtra("item", plan)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_payment);
        await(() -> rv.getAdapter() != null);
        // Ten rows, with MaishaPay last at position 9.
        assertEquals(10, rv.getAdapter().getItemCount());
        View pay = activity.findViewById(R.id.btn_payment);
        pay.performClick();
        // Pressing pay with no row chosen only shows a toast.
        assertEquals(app.getString(R.string.err_select_payment_method), ShadowToast.getTextOfLatestToast());

        // Row 1 opens Stripe with the publisher key from the server's payment settings and the
        // plan passed in as item.
        Intent stripe = choose(rv, pay, 1);
        assertEquals(StripeActivity.class.getName(), stripe.getComponent().getClassName());
        assertEquals("pk_test_local_stand_in", stripe.getStringExtra("stripePublisherKey"));
        assertEquals("Stripe", stripe.getStringExtra("planGateway"));
        assertEquals("p2", ((ItemSubscriptionPlan) stripe.getSerializableExtra("itemSubs")).getId());
        assertEquals(MaishaPayCheckoutActivity.class.getName(), choose(rv, pay, 9).getComponent().getClassName());
        // Row 7's screen gets the signed-in user's email from login.
        assertEquals("ann@example.com", choose(rv, pay, 7).getStringExtra("customer_email"));

        // Row 8 opens a WebViewActivity page titled Bank Transfer, whose HTML is loaded as data.
        Intent bank = choose(rv, pay, 8);
        assertEquals("Bank Transfer", ((ItemPage) bank.getSerializableExtra("item")).getTitle());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, bank).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Local Test Bank"));
    }

    /** Taps the gateway row, then the pay button, and returns the screen it opened. */
    static Intent choose(RecyclerView rv, View pay, int position) {
        tapRow(rv, position);
        pay.performClick();
        // The RecyclerView's context is the activity that started the screen.
        return shadowOf((Activity) rv.getContext()).getNextStartedActivity();
    }

    /** Lays the list out large enough to hold every row, then taps one. */
    static void tapRow(RecyclerView rv, int position) {
        // 4000x4000 px leaves room for all ten rows to be bound, so any position has a view
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 4000, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
