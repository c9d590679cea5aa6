/*
 * Drives each payment gateway screen through its SDK's checkout. An unapproved checkout ends
 * cancelled and must record nothing. approveNextPayment arms the next checkout to succeed.
 * awaitRecorded then waits until SharedPref marks the plan subscribed and the server lists a
 * transaction under that gateway's name. Each test signs in its own user, so earlier tests'
 * transactions cannot match. Screens that start a checkout activity for a result are completed
 * through finishStartedCheckout.
 */
package com.garrezo.paydev.payment;

import static com.garrezo.paydev.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braintreepayments.api.DropInClient;
import com.flutterwave.raveandroid.RavePayActivity;
import com.garrezo.paydev.R;
import com.instamojo.android.Instamojo;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.razorpay.Checkout;
import com.stripe.android.paymentsheet.PaymentSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.paystack.android.PaystackSdk;

/** Each gateway screen: keys from the server, the SDK's checkout, and a transaction only when paid. */
@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest extends PaymentTestBase {

    @Test
    public void paypalFetchesATokenAndRecordsOnlyAnApprovedDropIn() throws Exception {
        login("pp_cancel");
        PaypalActivity cancelled = open(PaypalActivity.class, "Paypal");
        // Unapproved, the Drop-in ends cancelled; the auth token has already been fetched from the
        // server by then.
        await(() -> "User canceled DropIn.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cancelled.authToken.isEmpty());
        // Every recorded transaction contains the key gateway, so its absence means none was
        // stored for this user.
        assertFalse(transactions("pp_cancel").contains("gateway"));

        login("pp_paid");
        // Arms only the next Drop-in, so it is set after login and before the screen opens.
        DropInClient.approveNextPayment();
        open(PaypalActivity.class, "Paypal");
        awaitRecorded("pp_paid", "Paypal");
    }

    @Test
    public void stripeFetchesKeysAndRecordsOnlyACompletedSheet() throws Exception {
        login("st_user");
        Intent intent = new Intent(app, StripeActivity.class).putExtra("itemSubs", plan).putExtra("planGateway", "Stripe")
                .putExtra("stripePublisherKey", "pk_test_local_stand_in");
        StripeActivity activity = Robolectric.buildActivity(StripeActivity.class, intent).setup().get();
        activity.btnPay.performClick();
        await(() -> app.getString(R.string.err_payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The payment id is fetched before the sheet opens, so it exists even after a cancel; the
        // successful run must record the id current at that point.
        assertTrue(activity.paymentID.startsWith("pi_"));
        assertFalse(transactions("st_user").contains("gateway"));

        PaymentSheet.approveNextPayment();
        activity.btnPay.performClick();
        awaitRecorded("st_user", "Stripe");
        assertTrue(transactions("st_user").contains(activity.paymentID));
    }

    @Test
    public void razorpayPaysTheServersOrder() throws Exception {
        login("rz_user");
        RazorPayActivity activity = Robolectric.buildActivity(RazorPayActivity.class, new Intent(app, RazorPayActivity.class)
                .putExtra("itemSubs", plan).putExtra("planGateway", "Razorpay").putExtra("razorPayKey", "rzp_test_x")).setup().get();
        // The first press is unapproved and ends in the cancel toast; the same button is then
        // pressed again after arming.
        activity.btnPay.performClick();
        await(() -> app.getString(R.string.err_payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        Checkout.approveNextPayment();
        activity.btnPay.performClick();
        awaitRecorded("rz_user", "Razorpay");
    }

    @Test
    public void instamojoPaysTheServersOrder() throws Exception {
        login("im_user");
        Instamojo.approveNextPayment();
        // Approval is armed before the screen opens, and the recorded transaction must contain
        // MOJO.
        open(InstamojoActivity.class, "Instamojo").btnPay.performClick();
        awaitRecorded("im_user", "Instamojo");
        assertTrue(transactions("im_user").contains("MOJO"));
    }

    @Test
    public void paystackChargesOnlyAValidCard() throws Exception {
        login("ps_user");
        PaystackActivity activity = Robolectric.buildActivity(PaystackActivity.class, new Intent(app, PaystackActivity.class)
                .putExtra("itemSubs", plan).putExtra("planGateway", "Paystack").putExtra("payStackPublicKey", "pk_test_x")).setup().get();
        activity.btnPay.performClick();
        // With empty card fields, the click is refused at once with the invalid-card toast; the
        // filled fields below pass that check.
        assertEquals(app.getString(R.string.err_card_invalid), ShadowToast.getTextOfLatestToast());
        activity.et_card_number.setText("4084084084084081");
        activity.et_card_month.setText("12");
        activity.et_card_year.setText("99");
        activity.et_card_cvv.setText("408");
        PaystackSdk.approveNextPayment();
        activity.btnPay.performClick();
        awaitRecorded("ps_user", "Paystack");
    }

    @Test
    public void payUMoneySignsThePaymentAndRecordsASuccessfulCheckout() throws Exception {
        login("pu_user");
        PayUMoneyActivity activity = Robolectric.buildActivity(PayUMoneyActivity.class, new Intent(app, PayUMoneyActivity.class)
                .putExtra("itemSubs", plan).putExtra("planGateway", "PayUMoney").putExtra("payUMoneyMerchantId", "7000001")
                .putExtra("payUMoneyMerchantKey", "merchantKeyLocal").putExtra("isSandbox", true)).setup().get();
        activity.btnPay.performClick();
        // The checkout is started for a result only after a background reply, so its intent is
        // awaited.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        PayUmoneyActivity.approveNextPayment();
        // Armed after the checkout intent exists but before finishStartedCheckout builds the
        // checkout activity.
        finishStartedCheckout(activity);
        awaitRecorded("pu_user", "PayUMoney");
    }

    @Test
    public void flutterwaveRecordsOnlyASuccessfulCheckout() throws Exception {
        login("fw_user");
        FlutterwaveActivity activity = Robolectric.buildActivity(FlutterwaveActivity.class, new Intent(app, FlutterwaveActivity.class)
                .putExtra("itemSubs", plan).putExtra("planGateway", "Flutterwave").putExtra("flutterwavePublicKey", "FLWPUBK_TEST-x")
                .putExtra("flutterwaveEncryptKey", "FLWSECK_TESTx")).setup().get();
        activity.btnPay.performClick();
        finishStartedCheckout(activity);
        // The unapproved checkout hands back a cancel, which the screen reports with a toast.
        assertEquals(app.getString(R.string.err_payment_cancel), ShadowToast.getTextOfLatestToast());
        RavePayActivity.approveNextPayment();
        activity.btnPay.performClick();
        finishStartedCheckout(activity);
        awaitRecorded("fw_user", "Flutterwave");
    }

    @Test
    public void cinetPayPageAnswerRecordsTheTransaction() throws Exception {
        login("cp_user");
        Intent intent = new Intent(app, CinetpayActivity.class).putExtra("itemSubs", plan).putExtra("planGateway", "CinetPay")
                .putExtra("api_key", "k").putExtra("site_id", "1").putExtra("transaction_id", "cp_tx_1")
                .putExtra("amount", "4.99").putExtra("currency", "USD").putExtra("description", "Premium").putExtra("channels", "MOBILE_MONEY");
        CinetpayActivity activity = Robolectric.buildActivity(CinetpayActivity.class, intent).setup().get();
        // The WebView is the first child of the content view; its JavaScript interface named
        // Android is called here directly, as the page's script would.
        CinetPayWebAppInterface page = (CinetPayWebAppInterface) shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("Android");
        // The 4.99 amount extra comes back as the integer 4.
        assertEquals(4, page.getAmount());
        // An ACCEPTED status from the page records the transaction, carrying the transaction_id
        // extra cp_tx_1.
        page.onResponse("{\"status\":\"ACCEPTED\"}");
        awaitRecorded("cp_user", "CinetPay");
        assertTrue(transactions("cp_user").contains("cp_tx_1"));
    }
}
