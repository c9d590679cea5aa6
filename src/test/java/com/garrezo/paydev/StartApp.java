/*
 * Starts the backend server on the port of BuildConfig.SERVER_URL, resets and seeds Firebase, and
 * launches MainActivity. It waits until the home list has rows, then prints every visible text and
 * saves a PNG of the window. Other test classes share seedFirebase and await. seedFirebase must
 * run before a screen is built so that the screen sees the seeded catalogue. await is how each
 * test waits for background work that is delivered on the main looper.
 */
package com.garrezo.paydev;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import apistub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): MainActivity under Robolectric with the API stand-in running and
 * Firebase seeded from stubs/firebase-seed.json; prints the screen's texts and writes
 * target/screenshot-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /** A fresh start: seeded catalogue, no accounts, empty play queue. */
    static void seedFirebase() throws Exception {
        FirebaseAuth.getInstance().reset();
        // The play queue and its position are static, so they would carry over between tests in
        // one JVM unless cleared here.
        Constant.arrayList_play.clear();
        Constant.playPos = 0;
        // A relative path, resolved against the process's working directory.
        try (InputStream in = new FileInputStream("stubs/firebase-seed.json")) {
            FirebaseDatabase.getInstance().seed(in);
        }
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline of 10000 ms of wall-clock time. Each pass advances the paused main looper by 20
        // ms and sleeps 10 ms so other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last pass still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    static boolean homeShown(MainActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_home);
        // True only once the home RecyclerView exists, is shown on screen and has an adapter with
        // at least one row.
        return rv != null && rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
    }

    @Test
    public void start() throws Exception {
        // The port is taken from the app's server URL so that the app's requests reach this
        // server.
        ApiServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
        seedFirebase();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            await(() -> homeShown(activity));
            // A further 500 ms of looper time lets work posted after the first rows run before the
            // capture.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // The bitmap takes the decor view's size, which the qualifiers on the class fix for
            // the window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Directory from the screenshot.dir system property, defaulting to target.
            File out = new File(System.getProperty("screenshot.dir", "target"), "screenshot-main.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            // Stopped in finally, so a failed wait does not leave the port bound.
            ApiServer.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false for any view under a hidden ancestor, so hidden subtrees are skipped
        // entirely.
        if (!view.isShown()) return;
        // Depth-first order, each parent's text before its children's; empty texts are not
        // printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
