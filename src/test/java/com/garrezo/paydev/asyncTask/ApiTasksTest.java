package com.garrezo.paydev.asyncTask;

import static android.os.Looper.getMainLooper;
import static com.garrezo.paydev.utils.Constant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garrezo.paydev.BuildConfig;
import com.garrezo.paydev.interfaces.*;
import com.garrezo.paydev.item.*;
import com.garrezo.paydev.utils.Methods;

import apistub.ApiServer;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The API tasks against the backend stand-in on the server setting's port. */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {

    final Object[][] end = new Object[1][];

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    RequestBody form(String url, String id, String gateway, String session, String user) {
        return new Methods(RuntimeEnvironment.getApplication()).getAPIRequest(url, 0, id, "plan_1", "4.99", gateway,
                "", "", "", "", "USD", "", "30 Days", session, "Gold", user, "", null);
    }

    /** onEnd's arguments, once the main looper has delivered them. */
    Object[] await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (end[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object[] r = end[0];
        end[0] = null;
        return r;
    }

    @Test
    public void paymentSettingsGivesEachGatewayItsKeys() throws Exception {
        new LoadPaymentDetails(new PaymentMethodListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPaymentMethod> list) {
                end[0] = new Object[]{success, verifyStatus, list};
            }
        }, form(METHOD_PAYMENT_METHOD, "", "", "", "")).doWork(METHOD_PAYMENT_METHOD);
        Object[] r = await();
        assertEquals("1", r[0]);
        List<ItemPaymentMethod> list = (List<ItemPaymentMethod>) r[2];
        assertEquals(9, list.size());
        assertTrue(list.get(0).isPaypalSandbox());
        assertEquals("pk_test_local_stand_in", list.get(1).getStripePublisherKey());
        assertEquals("7000001", list.get(5).getPayUMoneyMerchantId());
        assertEquals("merchantKeyLocal", list.get(5).getPayUMoneyMerchantKey());
    }

    Object[] addTransaction(String user, String paymentId) throws Exception {
        new LoadAddTransaction(new AddTransactionListener() {
            public void onStart() {}
            public void onEnd(String success, String result, String planId, String planExpiry) {
                end[0] = new Object[]{success, result, planExpiry};
            }
        }, form(METHOD_ADD_TRANSACTION, paymentId, "Paypal", "", user)).doWork(METHOD_ADD_TRANSACTION);
        return await();
    }

    Object[] transactions(String user) throws Exception {
        new LoadTransaction(new TransactionListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemTransaction> list) {
                end[0] = new Object[]{success, verifyStatus, list};
            }
        }, form(METHOD_TRANSACTION, "", "", "", user)).doWork(METHOD_TRANSACTION);
        return await();
    }

    @Test
    public void addedTransactionIsListedForItsUserOnly() throws Exception {
        assertArrayEquals(new Object[]{"1", "1", LocalDate.now().plusDays(30).toString()}, addTransaction("user_a", "pay_a"));
        addTransaction("user_b", "pay_b");
        Object[] r = transactions("user_a");
        assertEquals("1", r[1]);
        List<ItemTransaction> list = (List<ItemTransaction>) r[2];
        assertEquals(1, list.size());
        assertEquals("pay_a", list.get(0).getPaymentID());
        assertEquals("Paypal", list.get(0).getPaymentGateway());
        // No user: the server's "invalid user" verdict reaches the screen.
        assertArrayEquals(new Object[]{"1", "-2", new ArrayList<>()}, transactions(""));
    }

    LoggedDeviceListener devices() {
        return new LoggedDeviceListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLoggedDevice> list) {
                end[0] = new Object[]{success, verifyStatus, list};
            }
        };
    }

    Object[] logout(String session) throws Exception {
        new LoadLogout(devices(), form(METHOD_LOGOUT, "", "", session, "demo_user_1")).doWork(METHOD_LOGOUT);
        return await();
    }

    @Test
    public void otherDevicesAreListedAndLoggedOutDownToTheLimit() throws Exception {
        new LoadLoggedDevice(devices(), form(METHOD_USER_ACTIVE_DEVICE_LIST, "", "", "", "demo_user_1"))
                .doWork(METHOD_USER_ACTIVE_DEVICE_LIST, "sess_demo_phone");
        List<ItemLoggedDevice> list = (List<ItemLoggedDevice>) await()[2];
        assertEquals(2, list.size());
        assertEquals("sess_demo_tablet", list.get(0).getSessionID());
        // Limit 1: three sessions, then two (still over), then one.
        assertEquals("true", logout("sess_demo_tablet")[1]);
        assertEquals("false", logout("sess_demo_tv")[1]);
        assertEquals("0", logout("sess_demo_tv")[0]);
    }

    Object[] keys(String url, String gateway) throws Exception {
        new LoadGenerateKeys(new GenerateKeysListener() {
            public void onStart() {}
            public void onEnd(String success, String apiSuccess, String message, String razorPayOrderID, String stripePaymentID,
                              String stripeToken, String stripeEphemeralKey, String stripeCustomer, String braintreeToken,
                              String payumoneyHash, String instamojoOrderID) {
                end[0] = new Object[]{success, apiSuccess, stripePaymentID, stripeToken, stripeEphemeralKey, stripeCustomer, braintreeToken};
            }
        }, form(url, "", gateway, "", "")).doWork(url, gateway);
        return await();
    }

    @Test
    public void stripeGetsItsFourKeys() throws Exception {
        Object[] r = keys(METHOD_STRIPE_TOKEN, "Stripe");
        assertEquals("1", r[1]);
        for (int i = 2; i < 6; i++) {
            assertFalse(((String) r[i]).isEmpty());
        }
    }

    Object[] checkout(String nonce) throws Exception {
        new LoadBraintreeCheckout(new BraintreeCheckoutListener() {
            public void onStart() {}
            public void onEnd(String status, String success, String message, String transactionId) {
                end[0] = new Object[]{status, success, transactionId};
            }
        }, form(METHOD_BRAINTREE_CHECKOUT, nonce, "", "", "")).doWork(METHOD_BRAINTREE_CHECKOUT);
        return await();
    }

    @Test
    public void braintreeCheckoutTakesOnlyAnUnspentNonceOfAnIssuedToken() throws Exception {
        String token = (String) keys(METHOD_BRAINTREE_TOKEN, "Paypal")[6];
        Object[] paid = checkout("nonce_" + token + "_1");
        assertEquals("1", paid[1]);
        assertFalse(((String) paid[2]).isEmpty());
        assertArrayEquals(new Object[]{"1", "0", ""}, checkout("nonce_" + token + "_1"));
        assertEquals("0", checkout("nonce_forged_1")[1]);
    }
}
