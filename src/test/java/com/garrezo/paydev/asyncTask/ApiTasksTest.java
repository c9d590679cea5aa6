/*
 * Runs the API tasks directly with hand-built forms against the local server and checks what
 * reaches their listeners. Each listener stores its onEnd arguments in the shared one-slot end
 * array. result waits on the main looper until the slot is filled, then returns and clears it, so
 * one task's answer is never read as the next one's. Tasks are therefore started and read one at a
 * time.
 */
package com.garrezo.paydev.asyncTask;

import static com.garrezo.paydev.StartApp.await;
import static com.garrezo.paydev.utils.Constant.*;
import static org.junit.Assert.*;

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
import java.util.ArrayList;
import java.util.List;

/** The API tasks' parsing and failure paths that no screen test takes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {

    /**
     * One-slot holder, written by listener callbacks and emptied by result.
     */
    final Object[][] end = new Object[1][];

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * Built with the app's Methods so the form matches what the screens send; only the id, session
     * and user fields vary here.
     */
    RequestBody form(String url, String id, String session, String user) {
        return new Methods(RuntimeEnvironment.getApplication()).getAPIRequest(url, 0, id, "", "", "",
                "", "", "", "", "", "", "", session, "", user, "", null);
    }

    /** onEnd's arguments, once the main looper has delivered them. */
    Object[] result() throws InterruptedException {
        await(() -> end[0] != null);
        Object[] r = end[0];
        // Clearing the slot makes the next await wait for a fresh onEnd.
        end[0] = null;
        return r;
    }

    @Test
    public void paymentSettingsKeepEachKeyInItsPlace() throws Exception {
        new LoadPaymentDetails(new PaymentMethodListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPaymentMethod> list) {
                end[0] = new Object[]{success, list};
            }
        }, form(METHOD_PAYMENT_METHOD, "", "", "")).doWork(METHOD_PAYMENT_METHOD);
        List<ItemPaymentMethod> list = (List<ItemPaymentMethod>) result()[1];
        // Gateway settings are read by position: entry 0 carries the PayPal sandbox flag, and
        // entry 5 carries the PayUMoney merchant id and key.
        assertTrue(list.get(0).isPaypalSandbox());
        assertEquals("7000001", list.get(5).getPayUMoneyMerchantId());
        assertEquals("merchantKeyLocal", list.get(5).getPayUMoneyMerchantKey());
    }

    @Test
    public void refusalsAndUnreachableServerReachTheListeners() throws Exception {
        new LoadTransaction(new TransactionListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemTransaction> list) {
                // Only the list's size is kept; a list is passed even when the server refuses.
                end[0] = new Object[]{success, verifyStatus, list.size()};
            }
        }, form(METHOD_TRANSACTION, "", "", "")).doWork(METHOD_TRANSACTION);
        // No user: the server's "invalid user" verdict reaches the screen.
        assertArrayEquals(new Object[]{"1", "-2", 0}, result());

        LoggedDeviceListener devices = new LoggedDeviceListener() {
            public void onStart() {}
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLoggedDevice> list) {
                end[0] = new Object[]{success, verifyStatus};
            }
        };
        // An unknown session for an existing user yields success "0".
        new LoadLogout(devices, form(METHOD_LOGOUT, "", "sess_unknown", "demo_user_1")).doWork(METHOD_LOGOUT);
        assertEquals("0", result()[0]);

        BraintreeCheckoutListener checkout = new BraintreeCheckoutListener() {
            public void onStart() {}
            public void onEnd(String status, String success, String message, String transactionId) {
                end[0] = new Object[]{status, success, transactionId};
            }
        };
        // A nonce the Drop-in did not tokenize is refused.
        new LoadBraintreeCheckout(checkout, form(METHOD_BRAINTREE_CHECKOUT, "nonce_forged_1", "", "")).doWork(METHOD_BRAINTREE_CHECKOUT);
        // The call went through with status "1", but success is "0" and no transaction id comes
        // back.
        assertArrayEquals(new Object[]{"1", "0", ""}, result());
        // Nothing listens on port 1 of localhost, so the request fails and the listener gets
        // status "0".
        new LoadBraintreeCheckout(checkout, form(METHOD_BRAINTREE_CHECKOUT, "", "", "")).doWork("http://localhost:1/none");
        assertEquals("0", result()[0]);
    }
}
