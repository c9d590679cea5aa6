/*
 * Robolectric tests that check FirebaseContentHelper, and FirebaseManager's profile save, against
 * a database and auth that the tests reset and seed themselves. Each test seeds JSON through seed
 * and often signs in through signIn. It then calls a helper method whose listener stores the
 * result in an AtomicReference, and await pumps the main looper until that result appears. val
 * reads nodes back straight from the database, so writes are checked apart from the helper's own
 * loaders.
 */
package com.garrezo.paydev.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrezo.paydev.interfaces.AlbumsListener;
import com.garrezo.paydev.interfaces.SubscriptionPlanListener;
import com.garrezo.paydev.item.ItemAlbums;
import com.garrezo.paydev.item.ItemPost;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseContentHelperTest {

    /**
     * Every test uses whatever getInstance returns; the state the tests depend on lives in the
     * database and auth that setUp clears.
     */
    private final FirebaseContentHelper helper = FirebaseContentHelper.getInstance();

    @Before
    public void setUp() {
        // Clearing both before each test keeps seeded nodes, favourites, follow counters and the
        // signed-in account of one test out of the next. The fallback to default plans in
        // subscriptionPlansAreParsedOrFallBackToDefaults also needs an empty database.
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
    }

    /**
     * Tests write their JSON with single quotes so it needs no escaping in Java. Every ' is turned
     * into " before seeding, so a seeded value can never contain an apostrophe.
     */
    private static void seed(String json) throws Exception {
        FirebaseDatabase.getInstance().seed(new ByteArrayInputStream(json.replace('\'', '"').getBytes("UTF-8")));
    }

    /**
     * Waits up to 5 seconds. Each round idles the main looper so posted callbacks run, then sleeps
     * 10 ms so background work can go on. A callback that stores null cannot be told apart from no
     * callback and fails with "no callback", so every callback here stores a non-null string or
     * list.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    /**
     * Reads a node with a one-shot listener. onCancelled stores nothing, so a cancelled read ends
     * as an await failure, not a null. Numbers come back from getValue and are joined into strings
     * by the assertions, e.g. "10".
     */
    private static Object val(String path) throws InterruptedException {
        AtomicReference<DataSnapshot> snap = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) { snap.set(s); }
            @Override
            public void onCancelled(DatabaseError e) {}
        });
        return await(snap).getValue();
    }

    /**
     * Creates a fixed account and signs it in, asserting that sign-in succeeded. It returns the
     * uid from addAccount so tests can write under users/<uid> and pass that uid to the helper.
     */
    private static String signIn() throws InterruptedException {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String uid = auth.addAccount("fan@example.com", "secret1", "Fan");
        AtomicReference<Boolean> ok = new AtomicReference<>();
        auth.signInWithEmailAndPassword("fan@example.com", "secret1").addOnCompleteListener(t -> ok.set(t.isSuccessful()));
        assertTrue(await(ok));
        return uid;
    }

    /**
     * Turns any loader that takes a SongListListener into the list of song ids in the order they
     * were delivered, so filter results such as [s1, s3] can be compared by order as well as
     * content.
     */
    private static List<String> songIds(Consumer<FirebaseContentHelper.SongListListener> load) throws InterruptedException {
        AtomicReference<List<String>> ids = new AtomicReference<>();
        load.accept(songs -> {
            List<String> l = new ArrayList<>();
            for (ItemSong s : songs) l.add(s.getId());
            ids.set(l);
        });
        return await(ids);
    }

    /**
     * Keeps only the album list from onEnd; the success, verifyStatus and message arguments are
     * ignored.
     */
    private List<ItemAlbums> albumsByArtist(String artist) throws InterruptedException {
        AtomicReference<List<ItemAlbums>> res = new AtomicReference<>();
        helper.loadAlbumsByArtist(artist, new AlbumsListener() {
            @Override
            public void onStart() {}
            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> list) { res.set(list); }
        });
        return await(res);
    }

    @Test
    public void homeDataHasNonEmptySectionsAndMarksFavourites() throws Exception {
        // The two songs use different key styles: s1 uses song_title, artist_name, song_url,
        // song_image and views, while s2 uses title, artist and mp3, with no image or views. The
        // assertions below expect both styles to map to the same getters, with a missing image
        // giving null and missing views giving 0.
        seed("{'content':{'songs':{'s1':{'song_title':'One','artist_name':'Ama','song_url':'http://m/1.mp3','song_image':'http://m/1.jpg','views':7},"
                + "'s2':{'title':'Two','artist':'Bo','mp3':'http://m/2.mp3'}},"
                + "'categories':{'c1':{'category_name':'Pop'}},'albums':{'al1':{'album_name':'First'}}}}");
        String uid = signIn();
        // Only s2 is marked as a favourite under the signed-in user, so getIsFav should be true
        // for s2 and false for s1.
        FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/favorites/s2").setValue(true);
        AtomicReference<ArrayList<ItemPost>> posts = new AtomicReference<>();
        boolean[] started = {false};
        helper.loadHomeData(uid, new FirebaseContentHelper.HomeListener() {
            @Override
            public void onStart() { started[0] = true; }
            @Override
            public void onEnd(String success, String message, ArrayList<ItemPost> list) { posts.set(list); }
        });
        // Checked before await, so onStart must run before loadHomeData returns.
        assertTrue(started[0]);
        // Sorting the types makes the check depend only on which sections exist, not on their
        // order.
        TreeSet<String> types = new TreeSet<>();
        ItemPost recent = null;
        for (ItemPost p : await(posts)) {
            types.add(p.getType());
            if ("recent".equals(p.getType())) recent = p;
        }
        // No sliders stored: that section is left out.
        assertEquals("[album, category, recent, song]", types.toString());
        // Relies on the recent section listing s1 before s2.
        ItemSong one = recent.getArrayListSongs().get(0), two = recent.getArrayListSongs().get(1);
        assertEquals("One|Ama|http://m/1.mp3|http://m/1.jpg|7|false", one.getTitle() + "|" + one.getArtist() + "|" + one.getUrl() + "|" + one.getImage() + "|" + one.getViews() + "|" + one.getIsFav());
        assertEquals("Two|Bo|http://m/2.mp3|null|0|true", two.getTitle() + "|" + two.getArtist() + "|" + two.getUrl() + "|" + two.getImage() + "|" + two.getViews() + "|" + two.getIsFav());
    }

    @Test
    public void subscriptionPlansAreParsedOrFallBackToDefaults() throws Exception {
        // p1 has no duration or currency and gets 30 and USD. It gives its device limit as the
        // text "3", its ads flag as the number 1 and its download flag as a boolean. p2 uses the
        // alternative keys plan_name, plan_price and plan_duration, gives its device limit as a
        // number and its download flag as the text "1", and adds expired_on.
        seed("{'content':{'subscription_plans':{'p1':{'plan_title':'Gold','plan_amount':'3','plan_device_limit':'3','ads_on_off':1,'download_on_off':true},"
                + "'p2':{'plan_name':'Max','plan_price':'9','plan_duration':'365','currency_code':'EUR','plan_device_limit':4,'download_on_off':'1','expired_on':'2030-01-01'}}}}");
        AtomicReference<ArrayList<ItemSubscriptionPlan>> plans = new AtomicReference<>();
        SubscriptionPlanListener listener = new SubscriptionPlanListener() {
            @Override
            public void onStart() {}
            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSubscriptionPlan> list) {
                assertEquals("1", success);
                plans.set(list);
            }
        };
        helper.loadSubscriptionPlans(listener);
        // Relies on the plans arriving in key order, p1 then p2.
        ItemSubscriptionPlan gold = await(plans).get(0), max = plans.get().get(1);
        // Text device limit keeps 1; numeric ads flag 1 is on; boolean download flag is off.
        assertEquals("p1 Gold 3 30 USD 1 true false", gold.getId() + " " + gold.getTitle() + " " + gold.getAmount() + " " + gold.getDuration() + " "
                + gold.getCurrencyCode() + " " + gold.getDeviceLimit() + " " + gold.isAdsOn() + " " + gold.isDownloadOn());
        assertEquals("Max 9 365 EUR 4 false true 2030-01-01", max.getTitle() + " " + max.getAmount() + " " + max.getDuration() + " " + max.getCurrencyCode() + " "
                + max.getDeviceLimit() + " " + max.isAdsOn() + " " + max.isDownloadOn() + " " + max.getExpireOn());

        // With nothing stored, the helper has to supply its three built-in plans: free, pro and
        // premium, at amounts 0, 2 and 5 and device limits 1, 2 and 3. The same listener is
        // reused, and plans is cleared so that await waits for the new callback.
        FirebaseDatabase.getInstance().reset();
        plans.set(null);
        helper.loadSubscriptionPlans(listener);
        List<String> ids = new ArrayList<>();
        for (ItemSubscriptionPlan p : await(plans)) ids.add(p.getId() + ":" + p.getAmount() + ":" + p.getDeviceLimit());
        assertEquals(Arrays.asList("free:0:1", "pro:2:2", "premium:5:3"), ids);
    }

    @Test
    public void rateSongUpdatesSumCountAndAverage() throws Exception {
        // The song starts with a sum of 12 over 3 raters, and u1 has already given it 4.
        seed("{'content':{'songs':{'s1':{'title':'One','total_rating_sum':12,'rating_count':3}},'song_ratings':{'s1':{'u1':4}}}}");
        AtomicReference<String> res = new AtomicReference<>();
        // Re-rating replaces the user's old 4: 10 / 3 rounds to 3.
        helper.rateSong("s1", "u1", 2, (ok, avg) -> res.set(ok + " " + avg));
        assertEquals("true 3", await(res));
        // The old 4 is taken out and the 2 added, 12 - 4 + 2 = 10. The count stays at 3, and
        // total_rate stores the rounded average.
        assertEquals("10 3 3 2", val("content/songs/s1/total_rating_sum") + " " + val("content/songs/s1/rating_count") + " "
                + val("content/songs/s1/total_rate") + " " + val("content/song_ratings/s1/u1"));
        // A first rating counts a new rater; 9 is clamped to 5: 15 / 4 rounds to 4.
        res.set(null);
        helper.rateSong("s1", "u2", 9, (ok, avg) -> res.set(ok + " " + avg));
        assertEquals("true 4", await(res));
        assertEquals("15 4 4 5", val("content/songs/s1/total_rating_sum") + " " + val("content/songs/s1/rating_count") + " "
                + val("content/songs/s1/total_rate") + " " + val("content/song_ratings/s1/u2"));
        res.set(null);
        // An empty user id is refused with false and 0 and writes nothing; the next case still
        // starts from a sum of 15 over 4 raters.
        helper.rateSong("s1", "", 3, (ok, avg) -> res.set(ok + " " + avg));
        assertEquals("false 0", await(res));
        // Two users rating at the same time are both counted: 15 + 1 + 3 over 6.
        AtomicReference<String> other = new AtomicReference<>();
        res.set(null);
        // Both ratings start before either is awaited, so the two updates run at the same time. If
        // one update were lost, the sum would be 16 or 18 instead of 19. 19 over 6 is about 3.17,
        // which rounds to 3.
        helper.rateSong("s1", "u3", 1, (ok, avg) -> res.set(ok + " " + avg));
        helper.rateSong("s1", "u4", 3, (ok, avg) -> other.set(ok + " " + avg));
        await(res);
        await(other);
        assertEquals("19 6 3", val("content/songs/s1/total_rating_sum") + " " + val("content/songs/s1/rating_count") + " "
                + val("content/songs/s1/total_rate"));
    }

    @Test
    public void savingAProfileAgainKeepsFavoritesAndFollowedArtists() throws Exception {
        // The stored user has a name plus favorites and following_artists maps, which a profile
        // save must leave in place.
        seed("{'users':{'u1':{'name':'Old','favorites':{'s1':true},'following_artists':{'a1':true}}}}");
        AtomicReference<Boolean> done = new AtomicReference<>();
        FirebaseManager.getInstance().saveUserProfile("u1", "New", "new@example.com", null, null, "u1", null, done::set);
        assertTrue(await(done));
        // Only the name changes. If the save overwrote users/u1 as a whole, the two maps would be
        // gone.
        assertEquals("New true true", val("users/u1/name") + " " + val("users/u1/favorites/s1") + " " + val("users/u1/following_artists/a1"));
    }

    @Test
    public void followUpdatesFlagAndCounterWhichNeverGoesNegative() throws Exception {
        // a2's stored follower count is already negative.
        seed("{'content':{'artists':{'a1':{'artist_name':'Ama'},'a2':{'follower_count':-3}}}}");
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Called before anyone is signed in, so the helper must report failure.
        helper.setFollow("u1", "a1", true, done::set);
        assertFalse("signed out", await(done));
        String uid = signIn();
        AtomicReference<Long> count = new AtomicReference<>();
        AtomicReference<Boolean> following = new AtomicReference<>();

        done.set(null);
        helper.setFollow(uid, "a1", true, done::set);
        assertTrue(await(done));
        helper.loadFollowerCount("a1", count::set);
        // Following a1, whose node has no counter, gives a count of 1.
        assertEquals(1L, (long) await(count));
        helper.loadIsFollowing(uid, "a1", following::set);
        assertTrue(await(following));

        // Unfollowing twice must succeed both times, while the count goes from 1 to 0 and stays at
        // 0 instead of dropping to -1.
        for (int i = 0; i < 2; i++) {
            done.set(null);
            helper.setFollow(uid, "a1", false, done::set);
            assertTrue(await(done));
        }
        count.set(null);
        helper.loadFollowerCount("a1", count::set);
        assertEquals(0L, (long) await(count));
        following.set(null);
        helper.loadIsFollowing(uid, "a1", following::set);
        assertFalse(await(following));
        count.set(null);
        // The stored -3 is read back as 0, so loadFollowerCount never reports a negative count.
        helper.loadFollowerCount("a2", count::set);
        assertEquals(0L, (long) await(count));
    }

    @Test
    public void artistRequestIsPendingUntilApproved() throws Exception {
        AtomicReference<String> res = new AtomicReference<>();
        // The image URL has spaces around it. The assertion below expects it trimmed and stored
        // under both artistImage and artist_image, and the callback gets true with a null message.
        helper.submitArtistRequest("u1", "Fan", "fan@example.com", "DJ Fan", "bio", " http://img/p.jpg ", (ok, msg) -> res.set(ok + " " + msg));
        assertEquals("true null", await(res));
        assertEquals("http://img/p.jpg http://img/p.jpg", val("artist_requests/u1/artistImage") + " " + val("artist_requests/u1/artist_image"));
        res.set(null);
        // A request that was just submitted reads as pending and has no artist id yet.
        helper.getArtistRequestStatus("u1", (status, artistId) -> res.set(status + " " + artistId));
        assertEquals("pending null", await(res));

        java.util.Map<String, Object> approve = new java.util.HashMap<>();
        approve.put("status", "approved");
        approve.put("artistId", "a9");
        // Approval is written to the request node directly, not through the helper, so
        // getArtistRequestStatus must pick up status and artistId from whatever is stored.
        FirebaseDatabase.getInstance().getReference().child("artist_requests/u1").updateChildren(approve);
        res.set(null);
        helper.getArtistRequestStatus("u1", (status, artistId) -> res.set(status + " " + artistId));
        assertEquals("approved a9", await(res));
        res.set(null);
        // A user with no request node gives "none" and a null artist id.
        helper.getArtistRequestStatus("nobody", (status, artistId) -> res.set(status + " " + artistId));
        assertEquals("none null", await(res));
    }

    /**
     * Formats the profile as "id name image thumb", or "null" when the callback gets none.
     */
    private String profile(String uid) throws InterruptedException {
        AtomicReference<String> res = new AtomicReference<>();
        helper.getArtistProfileByUserId(uid, a -> res.set(a == null ? "null" : a.getId() + " " + a.getName() + " " + a.getImage() + " " + a.getThumb()));
        return await(res);
    }

    @Test
    public void artistProfilePrefersArtistNodeAndFallsBackToProfile() throws Exception {
        // u1 links to the existing artist a1, u2 links to an artist id that does not exist, and u3
        // has no artistId and uses snake_case keys.
        seed("{'content':{'artists':{'a1':{'artist_name':'Ama'}}},'artist_profiles':{"
                + "'u1':{'artistId':'a1','artistName':'Old','artistImage':'http://p'},"
                + "'u2':{'artistId':'gone','artistName':'Ghost','artist_image':'http://g'},"
                + "'u3':{'artist_name':'Solo','image':'http://s'}}}");
        // The name comes from the artist node (Ama rather than Old), the image from the profile,
        // and the thumb equals the image.
        assertEquals("a1 Ama http://p http://p", profile("u1"));
        // When the linked artist is missing, the profile's id, name and artist_image are used.
        assertEquals("gone Ghost http://g http://g", profile("u2"));
        // Without an artistId, the user id becomes the artist id, and artist_name and image supply
        // the name and picture.
        assertEquals("u3 Solo http://s http://s", profile("u3"));
        assertEquals("null", profile("u4"));
    }

    @Test
    public void songAndAlbumFilters() throws Exception {
        // The songs mix numeric and text category ids, artist_name and artist keys, and album_id
        // and album keys; the albums differ in spacing and case of the artist name.
        seed("{'content':{'songs':{'s1':{'category_id':3,'artist_name':'Ama','album_id':'al1'},"
                + "'s2':{'category_id':'3x','artist':'ama','album':'al1'},"
                + "'s3':{'category_id':'3','artist':'Ama','album_id':'al2','album':'al1'}},"
                + "'albums':{'al1':{'artist_name':' Ama '},'al2':{'artist':'AMA'},'al3':{'artist_name':'Bo'}}}}");
        // Category "3" matches the number 3 and the text "3", but not "3x".
        assertEquals(Arrays.asList("s1", "s3"), songIds(l -> helper.loadSongsByCategory("3", null, l)));
        // Song artist matching is exact: s2's "ama" is left out.
        assertEquals(Arrays.asList("s1", "s3"), songIds(l -> helper.loadSongsByArtist("Ama", null, l)));
        // s3 is left out although its album key is al1, so its album_id al2 takes precedence; s2
        // matches through the album key alone.
        assertEquals(Arrays.asList("s1", "s2"), songIds(l -> helper.loadSongsByAlbum("al1", null, l)));
        // An empty album id still calls back, with an empty list.
        assertEquals(Arrays.asList(), songIds(l -> helper.loadSongsByAlbum("", null, l)));
        // Unlike song matching, album artist matching trims and ignores case: "ama " matches " Ama
        // " and "AMA" but not "Bo".
        List<ItemAlbums> albums = albumsByArtist("ama ");
        assertEquals("al1 al2", albums.get(0).getId() + " " + albums.get(1).getId());
        assertEquals(2, albums.size());
        assertTrue(albumsByArtist("").isEmpty());
    }
}
