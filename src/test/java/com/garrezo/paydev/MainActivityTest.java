/*
 * Robolectric tests that launch MainActivity against data seeded through StartApp. They check the
 * home feed and player panel, the empty state after the database is reset, search results, the
 * subscription menu item, back-stack handling and the exit dialog. Each test seeds Firebase in
 * setUp, builds the activity through start, hands await the condition its later asserts depend on,
 * and closes the controller in tearDown. The expected titles, artists and section order all come
 * from the seeded data.
 */
package com.garrezo.paydev;

import static com.garrezo.paydev.StartApp.await;
import static com.garrezo.paydev.StartApp.homeShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.fragment.FragmentHome;
import com.garrezo.paydev.utils.Constant;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app shell: dashboard with the home feed, the empty view, search, menu and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the same seeded data. A test that needs
        // no data resets the database after this step.
        StartApp.seedFirebase();
    }

    @After
    public void tearDown() {
        // Every test calls start, so controller is set by this point. Closing it destroys the
        // activity between tests.
        controller.close();
    }

    void start() {
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startsOnDashboardWithSeededHomeAndFirstSongInPanel() throws Exception {
        start();
        // The asserts below run only after the seeded home feed is shown.
        await(() -> homeShown(activity));

        assertEquals(activity.getString(R.string.dashboard), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dash) instanceof FragmentHome);
        RecyclerView rv = activity.findViewById(R.id.rv_home);
        // The section titles must appear in exactly this order.
        assertEquals(List.of("Home Banners", "Recently Songs", "Trending Songs", "Categories", "Albums"), texts(rv, R.id.tv_home_title));
        // The player panel already shows the first seeded song before anything is played.
        assertEquals("Morning Light", ((TextView) activity.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals("Ama Kofi", ((TextView) activity.findViewById(R.id.tv_player_artist)).getText().toString());
    }

    @Test
    public void emptyDataShowsErrorViewOpeningDownloadsAndMusicLibrary() throws Exception {
        // Resetting after setUp's seed leaves the database empty, so the home load ends in the
        // empty view instead of the list.
        FirebaseDatabase.getInstance().reset();
        start();
        View empty = activity.findViewById(R.id.fl_empty);
        await(empty::isShown);
        assertFalse(activity.findViewById(R.id.rv_home).isShown());

        // Puts a song file in the public Music/PayDev folder before the click, so the downloads
        // screen has one entry. Its expected title is the file name without .mp3.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "PayDev");
        folder.mkdirs();
        assertTrue(new File(folder, "Saved Song.mp3").createNewFile());
        empty.findViewById(R.id.btn_empty_downloads).performClick();
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), downloads.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the screen is built from
        // that intent by hand.
        DownloadActivity downloadActivity = Robolectric.buildActivity(DownloadActivity.class, downloads).setup().get();
        RecyclerView rv = downloadActivity.findViewById(R.id.rv_songs);
        assertEquals(List.of("Saved Song"), texts(rv, R.id.tv_song_title));

        empty.findViewById(R.id.btn_empty_music_lib).performClick();
        assertEquals(OfflineMusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchShowsSongsMatchingTitleOrArtist() throws Exception {
        start();
        await(() -> homeShown(activity));
        SearchView searchView = (SearchView) activity.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Submits the artist name in lower case. Both of Ama Kofi's songs are expected, so
        // matching must ignore case and check the artist as well as the title.
        searchView.setQuery("ama kofi", true);

        // Search results arrive asynchronously. They are read only once the fragment tagged with
        // the search string has a view and its progress bar is hidden.
        await(() -> {
            Fragment search = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.search));
            return search != null && search.getView() != null && !search.getView().findViewById(R.id.pb_songs).isShown();
        });
        RecyclerView rv = activity.findViewById(R.id.rv_songs);
        assertEquals(List.of("Morning Light", "City Nights"), texts(rv, R.id.tv_song_title));
    }

    @Test
    public void subscriptionMenuItemOpensSubscriptionScreen() throws Exception {
        start();
        await(() -> homeShown(activity));
        MenuItem subs = activity.toolbar.getMenu().findItem(R.id.menu_subs);
        // The subscription item must be visible before it is triggered.
        assertTrue(subs.isVisible());

        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_subs, 0);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAScreenPopsEveryStackedScreen() throws Exception {
        start();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.loadFrag(new Fragment(), "A", fm);
        // A granted result for the download-page request pushes another screen on top of A, giving
        // two back-stack entries.
        activity.onRequestPermissionsResult(Constant.REQ_AUDIO_DOWNLOAD_PAGE, new String[]{"audio"}, new int[]{PackageManager.PERMISSION_GRANTED});
        fm.executePendingTransactions();
        assertEquals(2, fm.getBackStackEntryCount());

        // Loading any screen pops everything stacked before it, so after B there is one entry and
        // A is gone.
        activity.loadFrag(new Fragment(), "B", fm);
        fm.executePendingTransactions();
        assertEquals(1, fm.getBackStackEntryCount());
        assertNull(fm.findFragmentByTag("A"));
    }

    @Test
    public void backAsksToExitAndExitFinishes() throws Exception {
        start();
        // Back opens an exit dialog instead of finishing. The dialog's exit button uses the
        // btn_bottom_logout id.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        Button exit = ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_logout);
        assertEquals(activity.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }
}
