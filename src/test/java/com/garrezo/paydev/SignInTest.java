/*
 * Robolectric tests of signing in. Before each test, Firebase is reset and seeded with one account
 * and a matching saved profile. The login test captures the intent that Methods.clickLogin starts
 * and builds LoginActivity from it. It then types credentials through submit and uses await to run
 * the main looper until a toast or a finish shows the outcome. The second test drives
 * ForgotPasswordActivity through a blank field, an unknown address and the known one, counting
 * toasts to tell the replies apart.
 */
package com.garrezo.paydev;

import static com.garrezo.paydev.StartApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garrezo.paydev.utils.FirebaseManager;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through Methods.clickLogin and the password reset screen, on the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Id returned by addAccount for the seeded account; the sign-in test expects SharedPref to
     * hold exactly this value after login.
     */
    String uid;

    @Before
    public void addAccount() throws Exception {
        StartApp.seedFirebase();
        uid = FirebaseAuth.getInstance().addAccount("ama@example.com", "secret12", "Ama");
        // The profile is saved under the same uid, so a successful login can copy its name and
        // email into SharedPref.
        FirebaseManager.getInstance().saveUserProfile(uid, "Ama Kofi", "ama@example.com", "", "", uid, "Normal", null);
    }

    /**
     * Sets the field's text, then clicks the button, so each submission sends whatever was last
     * typed; other fields keep their earlier text.
     */
    static void submit(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
    }

    @Test
    public void signInWithKnownAccountFillsSharedPrefAndWrongPasswordDoesNot() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new Methods(host).clickLogin();
        // The shadow records the started intent rather than launching it, so it is replayed here
        // to build the real LoginActivity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        SharedPref sharedPref = new SharedPref(login);

        ((EditText) login.findViewById(R.id.et_login_email)).setText("ama@example.com");
        submit(login, R.id.et_login_password, "wrong", R.id.button_login);
        // A wrong password shows a toast and does not finish; waiting for any toast is enough
        // because none precedes it in this test.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(sharedPref.isLogged());
        assertFalse(login.isFinishing());

        submit(login, R.id.et_login_password, "secret12", R.id.button_login);
        // Finishing is the success signal, and SharedPref is read only after it because the login
        // writes it in the background.
        await(login::isFinishing);
        assertTrue(sharedPref.isLogged());
        assertEquals(uid, sharedPref.getUserID());
        assertEquals("Ama Kofi", sharedPref.getUserName());
        assertEquals("ama@example.com", sharedPref.getUserEmail());
    }

    @Test
    public void forgotPasswordChecksFieldAndAddress() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        submit(activity, R.id.et_forgot_email, "  ", R.id.button_forgot_send);
        // A spaces-only address is rejected at once, so the toast is checked with no await.
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());

        submit(activity, R.id.et_forgot_email, "nobody@example.com", R.id.button_forgot_send);
        // The count reaches 2 only when the reply for the unknown address adds its toast after the
        // blank-field one.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no user record"));
        assertFalse(activity.isFinishing());

        submit(activity, R.id.et_forgot_email, "ama@example.com", R.id.button_forgot_send);
        // The known address finishes the screen, and the last toast is the confirmation string.
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }
}
