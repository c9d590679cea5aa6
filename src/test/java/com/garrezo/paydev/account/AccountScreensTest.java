/*
 * Robolectric tests of account screens against the local API server, which runs once for the whole
 * class. They cover the transaction list filtered by user, the logged-device list with its session
 * limit, logging out this device, the artist profile redirect and the artist request form. Each
 * test chooses its user by writing login details into SharedPref before opening a screen, because
 * the screens read the user from there. Because the server outlives single tests, each test uses
 * its own user ids. Screens are built with open, and background results are awaited with await.
 */
package com.garrezo.paydev.account;

import static com.garrezo.paydev.StartApp.await;
import static com.garrezo.paydev.utils.Constant.METHOD_ADD_TRANSACTION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.ArtistProfileActivity;
import com.garrezo.paydev.BecomeArtistActivity;
import com.garrezo.paydev.BuildConfig;
import com.garrezo.paydev.LoggedDevicesActivity;
import com.garrezo.paydev.R;
import com.garrezo.paydev.SongByCatActivity;
import com.garrezo.paydev.TransactionActivity;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.JsonUtils;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import apistub.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URI;

/** Transactions, logged devices, artist profile and artist request screens, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same preferences the screens read, so setLoginDetails here decides which user they
     * load.
     */
    final SharedPref sharedPref = new SharedPref(app);

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * Posts one transaction straight to the server through the app's own request builder; only the
     * payment id and the user vary, and the other form values are fixed.
     */
    void addTransaction(String user, String paymentId) throws Exception {
        JsonUtils.okhttpPost(METHOD_ADD_TRANSACTION, new Methods(app).getAPIRequest(METHOD_ADD_TRANSACTION, 0, paymentId,
                "p1", "4.99", "Stripe", "", "", "", "", "USD", "", "30", "", "Gold", user, "", null));
    }

    <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start and resume, with no intent extras.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void transactionsAreListedForTheirUserOnly() throws Exception {
        addTransaction("tx_a", "pay_1");
        addTransaction("tx_b", "pay_2");
        // tx_a gets two transactions and tx_b one, so the list for tx_a must show exactly 2 rows.
        addTransaction("tx_a", "pay_3");
        sharedPref.setLoginDetails("tx_a", "A", "a@x.io", "s");
        RecyclerView rv = open(TransactionActivity.class).findViewById(R.id.rv_transaction);
        await(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void noTransactionShowsTheNoDataView() throws Exception {
        sharedPref.setLoginDetails("tx_none", "N", "n@x.io", "s");
        Activity activity = open(TransactionActivity.class);
        // The empty-message view is awaited instead of the adapter, because with no data the list
        // is hidden.
        await(() -> activity.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(app.getString(R.string.err_no_data_found), ((TextView) activity.findViewById(R.id.tv_empty_msg)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_transaction).getVisibility());
    }

    View row(RecyclerView rv, int pos, int id) {
        // A RecyclerView outside a window has no size and binds no rows. Measuring and laying it
        // out at 480x800 binds the visible holders, so findViewHolderForAdapterPosition can return
        // them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void otherDevicesAreLoggedOutUntilUnderTheLimit() throws Exception {
        // demo_user_1 may keep 1 session and has 3; this device is the phone.
        sharedPref.setLoginDetails("demo_user_1", "D", "d@x.io", "sess_demo_phone");
        // With the limit flag set, the screen shows the over-limit message tv2 and keeps the user
        // from leaving while the flag holds.
        sharedPref.setIsDeviceLimitReached(true);
        LoggedDevicesActivity activity = open(LoggedDevicesActivity.class);
        RecyclerView rv = activity.findViewById(R.id.rv_logged_devices);
        await(() -> rv.getAdapter() != null);
        // Two rows for three sessions, because this device's own session is not listed as a row.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv2).getVisibility());

        // After row 1 is logged out, 2 sessions remain against a limit of 1, so the flag stays
        // set.
        row(rv, 1, R.id.btn_device_logout).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("samsung SM-X700", ((TextView) row(rv, 0, R.id.tv_device_name)).getText().toString());
        assertTrue(sharedPref.isDeviceLimitReached());
        // Back while still over the limit opens a bottom sheet instead of closing; its
        // log-out-other button does not finish the screen either.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_bottom_logout_other).performClick();
        assertFalse(activity.isFinishing());

        // Logging out the last other session leaves 1 session, within the limit, so the flag
        // clears and the screen finishes.
        row(rv, 0, R.id.btn_device_logout).performClick();
        await(activity::isFinishing);
        assertFalse(sharedPref.isDeviceLimitReached());
    }

    @Test
    public void logoutThisDeviceSignsTheUserOut() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Auth is reset and a user is really signed in, so the test can see getCurrentUser turn
        // null after logout.
        auth.reset();
        auth.addAccount("d2@x.io", "secret", "D2");
        auth.signInWithEmailAndPassword("d2@x.io", "secret");
        sharedPref.setLoginDetails("demo_user_2", "D2", "d2@x.io", "sess_demo2_phone");
        Activity activity = open(LoggedDevicesActivity.class);
        // The outcome is asserted with no await, so this logout completes within the click.
        activity.findViewById(R.id.btn_this_device_logout).performClick();
        assertFalse(sharedPref.isLogged());
        assertNull(auth.getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void artistProfileOpensTheArtistSongs() throws Exception {
        // The seed maps user u1 to artist a7, whose image URL has spaces around it; u2 gets no
        // profile.
        FirebaseDatabase.getInstance().seed(new ByteArrayInputStream(("{\"content\":{\"artists\":{\"a7\":{\"name\":\"Nova\","
                + "\"image\":\" http://img/n.png \"}}},\"artist_profiles\":{\"u1\":{\"artistId\":\"a7\"}}}").getBytes()));
        sharedPref.setLoginDetails("u1", "U", "u@x.io", "s");
        Activity activity = open(ArtistProfileActivity.class);
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongByCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.artist), next.getStringExtra("type"));
        assertEquals("a7", next.getStringExtra("id"));
        assertEquals("Nova", next.getStringExtra("name"));
        // The spaces around the seeded URL are trimmed before the extra is set.
        assertEquals("http://img/n.png", next.getStringExtra("artist_image"));

        sharedPref.setLoginDetails("u2", "U2", "u2@x.io", "s");
        Activity noProfile = open(ArtistProfileActivity.class);
        // A signed-in user with no artist_profiles entry gets a toast, and the screen closes.
        await(noProfile::isFinishing);
        assertEquals(app.getString(R.string.err_no_artist_found), ShadowToast.getTextOfLatestToast());

        sharedPref.setLogout();
        // When logged out, the screen finishes during setup itself, so no await is needed.
        assertTrue(open(ArtistProfileActivity.class).isFinishing());
        assertEquals(app.getString(R.string.not_log), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void becomeArtistNeedsANameThenStoresAPendingRequest() throws Exception {
        // Both Firebase stores are reset so that no earlier request for u9 exists.
        FirebaseAuth.getInstance().reset();
        FirebaseDatabase.getInstance().reset();
        sharedPref.setLoginDetails("u9", "U9", "u9@x.io", "s");
        Activity activity = open(BecomeArtistActivity.class);
        View submit = activity.findViewById(R.id.btn_submit_artist_request);
        // With an empty name, submitting only shows a toast and keeps the screen open.
        submit.performClick();
        assertEquals(app.getString(R.string.artist_name), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.et_artist_name)).setText("Nova");
        submit.performClick();
        await(activity::isFinishing);
        // On success the caller gets RESULT_OK. The stored request is then read back through
        // FirebaseContentHelper, whose callback fills the one-slot array.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String[] status = new String[1];
        FirebaseContentHelper.getInstance().getArtistRequestStatus("u9", (s, artistId) -> status[0] = s);
        await(() -> status[0] != null);
        assertEquals("pending", status[0]);
    }
}
