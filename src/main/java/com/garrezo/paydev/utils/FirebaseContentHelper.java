/*
 * Reads and writes a music app's data in Firebase Realtime Database. Catalog content (categories,
 * songs, albums, artists, sliders, subscription plans, ratings, reports) lives under a shared
 * content node, while artist requests and artist profiles sit at the root. Each loader attaches a
 * single-value listener and turns each child snapshot into an item object through the str helper
 * and several fallback key names. It hands the result to a callback interface declared at the
 * bottom of the file, and read failures mostly become empty lists or neutral defaults rather than
 * errors. Song loaders first read all songs, then optionally the favorites node from
 * FirebaseManager, and filter in memory. Counters for followers, views, downloads and rating
 * totals change through transactions, and loadHomeData starts four loaders and joins them with a
 * shared counter.
 */
package com.garrezo.paydev.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garrezo.paydev.interfaces.AlbumsListener;
import com.garrezo.paydev.interfaces.SubscriptionPlanListener;
import com.garrezo.paydev.item.ItemAlbums;
import com.garrezo.paydev.item.ItemArtist;
import com.garrezo.paydev.item.ItemCat;
import com.garrezo.paydev.item.ItemHomeSlider;
import com.garrezo.paydev.item.ItemPost;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.item.ItemSubscriptionPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accès aux données de l'application dans Firebase Realtime Database.
 * Le contenu est stocké sous le nœud "content", les demandes et profils d'artistes à la racine.
 */
public class FirebaseContentHelper {

    /**
     * Created lazily by getInstance on first use and then shared by every caller.
     */
    private static FirebaseContentHelper instance;
    /**
     * Root reference of the default database, fetched once in the constructor; every path below is
     * built from it with child calls.
     */
    private final DatabaseReference dbRef;

    /**
     * The getters nest the first seven node names below under this content node; artist requests
     * and artist profiles are used directly at the root.
     */
    private static final String NODE_CONTENT = "content";
    private static final String NODE_CATEGORIES = "categories";
    private static final String NODE_SONGS = "songs";
    private static final String NODE_SLIDERS = "sliders";
    private static final String NODE_ARTISTS = "artists";
    private static final String NODE_SUBSCRIPTION_PLANS = "subscription_plans";
    /**
     * Ratings are kept per song and then per user, as song_ratings/{songId}/{uid}, each holding
     * one star value.
     */
    private static final String NODE_SONG_RATINGS = "song_ratings";
    private static final String NODE_ALBUMS = "albums";
    private static final String NODE_ARTIST_REQUESTS = "artist_requests";
    private static final String NODE_ARTIST_PROFILES = "artist_profiles";

    private FirebaseContentHelper() {
        dbRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Synchronized on the class, so the null check and the assignment happen as one step and two
     * threads cannot build two instances.
     */
    public static synchronized FirebaseContentHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseContentHelper();
        }
        return instance;
    }

    /**
     * Each getter builds a new reference on every call from the shared root; nothing is cached.
     */
    public DatabaseReference getCategoriesRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_CATEGORIES);
    }

    public DatabaseReference getSongsRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_SONGS);
    }

    public DatabaseReference getSlidersRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_SLIDERS);
    }

    public DatabaseReference getArtistsRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_ARTISTS);
    }

    public DatabaseReference getSubscriptionPlansRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_SUBSCRIPTION_PLANS);
    }

    public DatabaseReference getSongRatingsRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_SONG_RATINGS);
    }

    public DatabaseReference getAlbumsRef() {
        return dbRef.child(NODE_CONTENT).child(NODE_ALBUMS);
    }

    /**
     * Unlike the catalog getters, these two point at root-level nodes outside content.
     */
    public DatabaseReference getArtistRequestsRef() {
        return dbRef.child(NODE_ARTIST_REQUESTS);
    }

    public DatabaseReference getArtistProfilesRef() {
        return dbRef.child(NODE_ARTIST_PROFILES);
    }

    /**
     * Returns the child's value as text, or an empty string when the key is absent or its value is
     * null. Realtime Database returns whole numbers as Long and decimals as Double, so a stored 30
     * becomes "30" and 2.5 becomes "2.5". Callers rely on the empty string to try their fallback
     * keys.
     */
    private static String str(DataSnapshot snap, String key) {
        if (!snap.hasChild(key)) return "";
        Object v = snap.child(key).getValue();
        return v != null ? v.toString() : "";
    }

    /** Lit le statut de la demande d'artiste (Firebase : artist_requests/{uid}) */
    public void getArtistRequestStatus(String uid, ArtistRequestStatusListener listener) {
        // A missing uid gets the same "none" status as a missing request, sent synchronously
        // before any database access.
        if (uid == null || uid.isEmpty()) {
            if (listener != null) listener.onStatus("none", null);
            return;
        }
        getArtistRequestsRef().child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // No node at artist_requests/{uid} means the user never applied.
                if (!snapshot.exists()) {
                    if (listener != null) listener.onStatus("none", null);
                    return;
                }
                String status = str(snapshot, "status");
                // A request node without a status field is treated as still pending; an empty
                // artistId is passed on as null so callers only need a null test.
                if (status.isEmpty()) status = "pending";
                String artistId = str(snapshot, "artistId");
                if (listener != null) listener.onStatus(status, artistId.isEmpty() ? null : artistId);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read also reports "none", so the caller cannot tell an error from a
                // missing request.
                if (listener != null) listener.onStatus("none", null);
            }
        });
    }

    /** Soumet une demande de devenir artiste. */
    public void submitArtistRequest(String uid, String userName, String userEmail, String artistName, String bio, String artistImageUrl, ArtistRequestListener listener) {
        // Without a uid there is no node to write to, so the listener gets a failure with the
        // fixed message uid_invalide.
        if (uid == null || uid.isEmpty()) {
            if (listener != null) listener.onComplete(false, "uid_invalide");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        // Every submission sets the status to pending; setValue replaces the whole node, so
        // resubmitting overwrites any earlier status, artistId or other fields.
        data.put("status", "pending");
        data.put("userName", userName != null ? userName : "");
        data.put("userEmail", userEmail != null ? userEmail : "");
        data.put("artistName", artistName != null ? artistName : "");
        data.put("bio", bio != null ? bio : "");
        // The image URL is trimmed and written under both key spellings; the readers in this class
        // look for both artistImage and artist_image, so either one satisfies them.
        String img = artistImageUrl != null ? artistImageUrl.trim() : "";
        data.put("artistImage", img);
        data.put("artist_image", img);
        // Client clock time in milliseconds, not a server timestamp.
        data.put("createdAt", System.currentTimeMillis());
        // On success the message is null; on failure it is the exception's message, or an empty
        // string when the task carries no exception.
        getArtistRequestsRef().child(uid).setValue(data).addOnCompleteListener(task -> {
            if (listener != null) listener.onComplete(task.isSuccessful(), task.isSuccessful() ? null : (task.getException() != null ? task.getException().getMessage() : ""));
        });
    }

    /** Écoute le profil artiste de l'utilisateur (lecture unique) */
    public void getArtistProfileByUserId(String uid, ArtistProfileListener listener) {
        // A missing uid yields a null artist, the same result as a user without a profile or a
        // failed profile read.
        if (uid == null || uid.isEmpty()) {
            if (listener != null) listener.onProfile(null);
            return;
        }
        getArtistProfilesRef().child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    if (listener != null) listener.onProfile(null);
                    return;
                }
                // The profile may link to a catalog artist through artistId; when it does, the
                // entry at content/artists/{artistId} is preferred and the profile only fills
                // gaps.
                String artistId = str(snapshot, "artistId");
                if (!artistId.isEmpty()) {
                    getArtistsRef().child(artistId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot artSnap) {
                            ItemArtist artist;
                            // Catalog artist found: its id and name are kept, and only a blank
                            // image is replaced by the profile's image.
                            if (artSnap.exists()) {
                                artist = snapshotToItemArtist(artSnap);
                                // Utiliser l'image du profil si l'artiste n'a pas d'image
                                String img = artist.getImage();
                                // A null, empty or whitespace-only image counts as missing; the
                                // profile's artistImage is tried before artist_image.
                                if (img == null || img.trim().isEmpty()) {
                                    String profileImg = str(snapshot, "artistImage");
                                    if (profileImg.isEmpty()) profileImg = str(snapshot, "artist_image");
                                    if (!profileImg.isEmpty()) {
                                        // The profile image becomes both image and thumb and
                                        // replaces any thumb the catalog entry had; for example, a
                                        // catalog artist with an empty image and thumb "t.png"
                                        // ends up with the profile image as thumb.
                                        artist = new ItemArtist(artist.getId(), artist.getName(), profileImg, profileImg);
                                    }
                                }
                            } else {
                                // The linked artistId has no catalog node, so the artist is built
                                // from the profile fields but keeps artistId as its id.
                                artist = artistFromProfileSnapshot(snapshot, artistId);
                            }
                            if (listener != null) listener.onProfile(artist);
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            // A failed catalog read falls back to the profile data, so the caller
                            // still gets a non-null artist.
                            ItemArtist artist = artistFromProfileSnapshot(snapshot, artistId);
                            if (listener != null) listener.onProfile(artist);
                        }
                    });
                } else {
                    // Without an artistId link the profile stands alone and the user's uid becomes
                    // the artist id.
                    ItemArtist artist = artistFromProfileSnapshot(snapshot, uid);
                    if (listener != null) listener.onProfile(artist);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // Only a failed profile read reports null here; a failed catalog read above still
                // returns profile data.
                if (listener != null) listener.onProfile(null);
            }
        });
    }

    /**
     * Maps a catalog artist node: name from artist_name then name, image from artist_image,
     * artistImage, then image, and thumb from artist_thumb, or the image when that is empty.
     */
    private ItemArtist snapshotToItemArtist(DataSnapshot child) {
        String id = child.getKey() != null ? child.getKey() : "";
        String name = str(child, "artist_name");
        if (name.isEmpty()) name = str(child, "name");
        String image = str(child, "artist_image");
        if (image.isEmpty()) image = str(child, "artistImage");
        if (image.isEmpty()) image = str(child, "image");
        String thumb = str(child, "artist_thumb");
        if (thumb.isEmpty()) thumb = image;
        return new ItemArtist(id, name, image, thumb);
    }

    /**
     * Builds an artist from a profile-style node, where the camelCase keys come first. The id
     * comes from the caller, not from the snapshot key, and the image also serves as the thumb.
     */
    private ItemArtist artistFromProfileSnapshot(DataSnapshot snapshot, String id) {
        String name = str(snapshot, "artistName");
        if (name.isEmpty()) name = str(snapshot, "artist_name");
        String image = str(snapshot, "artistImage");
        if (image.isEmpty()) image = str(snapshot, "artist_image");
        if (image.isEmpty()) image = str(snapshot, "image");
        return new ItemArtist(id, name, image, image);
    }

    /** Charge les plans d'abonnement */
    public void loadSubscriptionPlans(SubscriptionPlanListener listener) {
        // onStart fires synchronously before the read is sent; onEnd follows later from the
        // database callback.
        if (listener != null) listener.onStart();
        getSubscriptionPlansRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemSubscriptionPlan> list = new ArrayList<>();
                if (snapshot.exists()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String id = child.getKey() != null ? child.getKey() : "";
                        String name = str(child, "plan_name");
                        // Name falls back from plan_name to plan_title and price from plan_price
                        // to plan_amount; either can stay empty when both keys are missing.
                        if (name.isEmpty()) name = str(child, "plan_title");
                        String amount = str(child, "plan_price");
                        if (amount.isEmpty()) amount = str(child, "plan_amount");
                        String days = str(child, "plan_duration");
                        // A missing duration defaults to "30" days and a missing currency to
                        // "USD".
                        if (days.isEmpty()) days = "30";
                        String currencyCode = str(child, "currency_code");
                        if (currencyCode.isEmpty()) currencyCode = "USD";
                        // Device limit defaults to 1 and is taken only when stored as a number; a
                        // text value such as "3" leaves it at 1.
                        int limit = 1;
                        if (child.hasChild("plan_device_limit")) {
                            Object v = child.child("plan_device_limit").getValue();
                            if (v instanceof Number) limit = ((Number) v).intValue();
                        }
                        // A flag is on only when its value reads as "1"; a numeric 1 also passes
                        // because str turns the Long into "1", while true or "yes" give false.
                        boolean ads = "1".equals(str(child, "ads_on_off"));
                        boolean downloads = "1".equals(str(child, "download_on_off"));
                        String expiredOn = str(child, "expired_on");
                        ItemSubscriptionPlan plan = new ItemSubscriptionPlan(id, name, amount, days, limit, ads, downloads, currencyCode);
                        // expired_on is kept as raw text, empty when absent.
                        plan.setExpireOn(expiredOn);
                        list.add(plan);
                    }
                }
                // If the node is missing or has no children, the three built-in plans take its
                // place, so the caller never receives an empty plan list.
                if (list.isEmpty()) {
                    list.addAll(getDefaultSubscriptionPlans());
                }
                // Success codes are always "1" here, even when the built-in plans were used.
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read also returns the built-in plans with success codes, so the caller
                // cannot tell it from a real catalog.
                ArrayList<ItemSubscriptionPlan> list = getDefaultSubscriptionPlans();
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
        });
    }

    /**
     * Fallback plans: free with ads and no downloads, then pro and premium without ads and with
     * downloads. Their prices are "0", "2" and "5" and their device limits 1, 2 and 3, all for 30
     * days in USD.
     */
    private static ArrayList<ItemSubscriptionPlan> getDefaultSubscriptionPlans() {
        ArrayList<ItemSubscriptionPlan> list = new ArrayList<>();
        list.add(new ItemSubscriptionPlan("free", "Gratuit", "0", "30", 1, true, false, "USD"));
        list.add(new ItemSubscriptionPlan("pro", "Pro", "2", "30", 2, false, true, "USD"));
        list.add(new ItemSubscriptionPlan("premium", "Premium", "5", "30", 3, false, true, "USD"));
        return list;
    }

    /** Charge la liste des artistes */
    public void loadArtists(ArtistListListener listener) {
        // onStart fires before the read; each outcome then ends in one onEnd call.
        if (listener != null) listener.onStart();
        getArtistsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemArtist> list = new ArrayList<>();
                if (snapshot.exists()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // This mapping checks artist_image then image for the picture and does not
                        // look at the artistImage key that snapshotToItemArtist also accepts.
                        String id = child.getKey();
                        String name = str(child, "artist_name");
                        if (name.isEmpty()) name = str(child, "name");
                        String image = str(child, "artist_image");
                        if (image.isEmpty()) image = str(child, "image");
                        String thumb = str(child, "artist_thumb");
                        if (thumb.isEmpty()) thumb = image;
                        list.add(new ItemArtist(id != null ? id : "", name, image, thumb));
                    }
                }
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read sends success and verify codes "0", the database error message and
                // an empty list.
                if (listener != null) listener.onEnd("0", "0", error.getMessage(), new ArrayList<>());
            }
        });
    }

    /** Charge la liste des catégories (une fois). */
    public void loadCategories(CatListener listener) {
        // Same contract as loadArtists: onStart first, then one onEnd with "1" and the list, or
        // "0" with the error message and an empty list.
        if (listener != null) listener.onStart();
        getCategoriesRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemCat> list = new ArrayList<>();
                if (snapshot.exists()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String id = child.getKey();
                        // Name and image each try the prefixed key first, then the plain one; an
                        // empty string remains when neither exists.
                        String name = str(child, "category_name");
                        if (name.isEmpty()) name = str(child, "name");
                        String image = str(child, "category_image");
                        if (image.isEmpty()) image = str(child, "image");
                        list.add(new ItemCat(id != null ? id : "", name, image));
                    }
                }
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onEnd("0", "0", error.getMessage(), new ArrayList<>());
            }
        });
    }

    /** Construit un ItemSong à partir d'un snapshot (plusieurs noms de clés acceptés). */
    private ItemSong snapshotToItemSong(DataSnapshot child, boolean isFav) {
        // A child snapshot's key is null only for the database root, so the song_id field serves
        // as a fallback for that case.
        String id = child.getKey();
        if (id == null) id = str(child, "song_id");
        String title = str(child, "song_title");
        if (title.isEmpty()) title = str(child, "title");
        // The audio URL is the first non-empty of five key spellings, tried in this order; a song
        // with none gets an empty URL.
        String audioUrl = str(child, "song_url");
        if (audioUrl.isEmpty()) audioUrl = str(child, "url");
        if (audioUrl.isEmpty()) audioUrl = str(child, "mp3");
        if (audioUrl.isEmpty()) audioUrl = str(child, "mp3_url");
        if (audioUrl.isEmpty()) audioUrl = str(child, "audio_url");
        String imageUrl = str(child, "song_image");
        if (imageUrl.isEmpty()) imageUrl = str(child, "imageBig");
        // With no image the four-character text "null" is stored, not a null reference, so the
        // ItemSong always receives a non-null image string.
        if (imageUrl.isEmpty()) imageUrl = "null";
        String artistName = str(child, "artist_name");
        if (artistName.isEmpty()) artistName = str(child, "artist");
        String songDesc = str(child, "song_info");
        if (songDesc.isEmpty()) songDesc = str(child, "description");
        String lyrics = str(child, "song_lyrics");
        if (lyrics.isEmpty()) lyrics = str(child, "lyrics");
        // Rate text comes from total_rate, which rateSong rewrites as the rounded average, or else
        // from averageRating; it stays empty when neither is set.
        String rate = str(child, "total_rate");
        if (rate.isEmpty()) rate = str(child, "averageRating");
        // Missing view and download counts default to "0"; a stored number such as 12 arrives as
        // "12" through str.
        String viewCount = str(child, "views");
        if (viewCount.isEmpty()) viewCount = "0";
        String downloadCount = str(child, "downloads");
        if (downloadCount.isEmpty()) downloadCount = "0";
        return new ItemSong(id, artistName, audioUrl, imageUrl, title, songDesc, lyrics, rate, viewCount, downloadCount, isFav);
    }

    /** Charge la liste des chansons (une fois). Les favoris ne sont marqués que si isFavorite et uid sont fournis. */
    public void loadSongs(boolean isFavorite, String uid, SongListListener listener) {
        // All songs are read first; the favorites node is read afterwards, and only when
        // isFavorite is true, uid is non-null and FirebaseManager returns a reference.
        getSongsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemSong> list = new ArrayList<>();
                Set<String> favSet = new HashSet<>();
                // uid only decides whether favorites are looked up; the node read is whatever
                // FirebaseManager.getFavoritesRef returns.
                DatabaseReference favRef = FirebaseManager.getInstance().getFavoritesRef();
                if (isFavorite && uid != null && favRef != null) {
                    favRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot favSnap) {
                            if (favSnap.exists()) {
                                for (DataSnapshot f : favSnap.getChildren()) {
                                    favSet.add(f.getKey());
                                }
                            }
                            // Whether the favorites read succeeds or fails, the list is built and
                            // delivered once; on failure every song is left unmarked.
                            fillSongList(snapshot, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            fillSongList(snapshot, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                    });
                } else {
                    // With no favorites lookup the empty set leaves every song marked as not
                    // favorite.
                    fillSongList(snapshot, list, favSet);
                    if (listener != null) listener.onSongsLoaded(list);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A failed songs read delivers an empty list instead of an error.
                if (listener != null) listener.onSongsLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * Clears the list first, then adds one ItemSong per child in the snapshot's order, marking
     * those whose key is in favSet.
     */
    private void fillSongList(DataSnapshot snapshot, ArrayList<ItemSong> list, Set<String> favSet) {
        list.clear();
        if (!snapshot.exists()) return;
        for (DataSnapshot child : snapshot.getChildren()) {
            boolean isFav = favSet.contains(child.getKey());
            list.add(snapshotToItemSong(child, isFav));
        }
    }

    /** Charge les chansons d'une catégorie */
    public void loadSongsByCategory(String categoryId, String currentUserId, SongListListener listener) {
        // Same two-step read as loadSongs, but favorites are looked up whenever currentUserId is
        // non-null, with no separate flag.
        getSongsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemSong> list = new ArrayList<>();
                Set<String> favSet = new HashSet<>();
                DatabaseReference favRef = FirebaseManager.getInstance().getFavoritesRef();
                if (currentUserId != null && favRef != null) {
                    favRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot favSnap) {
                            // Each favorites key is collected before filtering, so the category
                            // filter can mark matching songs in one pass.
                            if (favSnap.exists()) for (DataSnapshot f : favSnap.getChildren()) favSet.add(f.getKey());
                            filterByCategory(snapshot, categoryId, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                        @Override
                        public void onCancelled(DatabaseError e) {
                            filterByCategory(snapshot, categoryId, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                    });
                } else {
                    filterByCategory(snapshot, categoryId, list, favSet);
                    if (listener != null) listener.onSongsLoaded(list);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onSongsLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * Keeps songs whose category_id text equals categoryId exactly; a numeric category_id 3
     * matches "3" because str converts it. A null categoryId yields an empty list.
     */
    private void filterByCategory(DataSnapshot snapshot, String categoryId, ArrayList<ItemSong> list, Set<String> favSet) {
        list.clear();
        if (!snapshot.exists() || categoryId == null) return;
        for (DataSnapshot child : snapshot.getChildren()) {
            String cid = str(child, "category_id");
            if (!categoryId.equals(cid)) continue;
            list.add(snapshotToItemSong(child, favSet.contains(child.getKey())));
        }
    }

    /** Charge les chansons d'un artiste */
    public void loadSongsByArtist(String artistName, String currentUserId, SongListListener listener) {
        // A null artist name becomes an empty string, which then matches only songs that have
        // neither artist_name nor artist.
        final String artistFilter = artistName != null ? artistName : "";
        getSongsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemSong> list = new ArrayList<>();
                Set<String> favSet = new HashSet<>();
                DatabaseReference favRef = FirebaseManager.getInstance().getFavoritesRef();
                if (currentUserId != null && favRef != null) {
                    favRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot favSnap) {
                            if (favSnap.exists()) for (DataSnapshot f : favSnap.getChildren()) favSet.add(f.getKey());
                            filterByArtist(snapshot, artistFilter, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            // A failed favorites read still filters and delivers the songs, all
                            // unmarked.
                            filterByArtist(snapshot, artistFilter, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                    });
                } else {
                    filterByArtist(snapshot, artistFilter, list, favSet);
                    if (listener != null) listener.onSongsLoaded(list);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onSongsLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * Matching is exact and case sensitive with no trimming, so "Adele" matches neither "adele"
     * nor "Adele ". Each song's artist comes from artist_name, else artist.
     */
    private void filterByArtist(DataSnapshot snapshot, String artistName, ArrayList<ItemSong> list, Set<String> favSet) {
        list.clear();
        if (!snapshot.exists()) return;
        for (DataSnapshot child : snapshot.getChildren()) {
            String a = str(child, "artist_name");
            if (a.isEmpty()) a = str(child, "artist");
            if (!artistName.equals(a)) continue;
            list.add(snapshotToItemSong(child, favSet.contains(child.getKey())));
        }
    }

    /** Charge la liste des albums */
    public void loadAlbums(AlbumsListener listener) {
        // Albums are listed in the snapshot's child order with no filtering.
        if (listener != null) listener.onStart();
        getAlbumsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemAlbums> list = new ArrayList<>();
                if (snapshot.exists()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String id = child.getKey() != null ? child.getKey() : "";
                        String name = str(child, "album_name");
                        if (name.isEmpty()) name = str(child, "name");
                        String imageUrl = str(child, "album_image");
                        if (imageUrl.isEmpty()) imageUrl = str(child, "image");
                        // Song count text comes from total_songs, then album_songs_count, then
                        // "0".
                        String totalSongs = str(child, "total_songs");
                        if (totalSongs.isEmpty()) totalSongs = str(child, "album_songs_count");
                        if (totalSongs.isEmpty()) totalSongs = "0";
                        String artistName = str(child, "artist_name");
                        if (artistName.isEmpty()) artistName = str(child, "artist");
                        list.add(new ItemAlbums(id, name, imageUrl, totalSongs, artistName));
                    }
                }
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onEnd("0", "0", error.getMessage(), new ArrayList<>());
            }
        });
    }

    /** Charge les albums d'un artiste (lit tous les albums puis filtre par nom d'artiste, sans tenir compte de la casse). */
    public void loadAlbumsByArtist(String artistName, AlbumsListener listener) {
        // The filter is trimmed once up front; a null or blank name skips the loop, and onEnd
        // receives an empty list with success "1".
        final String filter = artistName == null ? "" : artistName.trim();
        getAlbumsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemAlbums> list = new ArrayList<>();
                if (snapshot.exists() && !filter.isEmpty()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String artistNameVal = str(child, "artist_name");
                        if (artistNameVal.isEmpty()) artistNameVal = str(child, "artist");
                        // Both sides are trimmed and compared ignoring case, so " Adele" matches
                        // an album stored as "adele "; the stored value, untrimmed, becomes the
                        // album's artist name.
                        if (!filter.equalsIgnoreCase(artistNameVal.trim())) continue;
                        String id = child.getKey() != null ? child.getKey() : "";
                        String name = str(child, "album_name");
                        if (name.isEmpty()) name = str(child, "name");
                        String imageUrl = str(child, "album_image");
                        if (imageUrl.isEmpty()) imageUrl = str(child, "image");
                        String totalSongs = str(child, "total_songs");
                        if (totalSongs.isEmpty()) totalSongs = str(child, "album_songs_count");
                        if (totalSongs.isEmpty()) totalSongs = "0";
                        list.add(new ItemAlbums(id, name, imageUrl, totalSongs, artistNameVal));
                    }
                }
                if (listener != null) listener.onEnd("1", "1", "", list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onEnd("0", "0", error.getMessage(), new ArrayList<>());
            }
        });
    }

    /** Charge les chansons d'un album */
    public void loadSongsByAlbum(String albumId, String currentUserId, SongListListener listener) {
        // A null or empty album id is answered synchronously with an empty list, before any read.
        if (albumId == null || albumId.isEmpty()) {
            if (listener != null) listener.onSongsLoaded(new ArrayList<>());
            return;
        }
        getSongsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemSong> list = new ArrayList<>();
                Set<String> favSet = new HashSet<>();
                DatabaseReference favRef = FirebaseManager.getInstance().getFavoritesRef();
                if (currentUserId != null && favRef != null) {
                    favRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot favSnap) {
                            if (favSnap.exists()) for (DataSnapshot f : favSnap.getChildren()) favSet.add(f.getKey());
                            filterByAlbum(snapshot, albumId, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            filterByAlbum(snapshot, albumId, list, favSet);
                            if (listener != null) listener.onSongsLoaded(list);
                        }
                    });
                } else {
                    // Favorites are only marked when currentUserId is non-null and a favorites
                    // reference exists; otherwise every song in the album is unmarked.
                    filterByAlbum(snapshot, albumId, list, favSet);
                    if (listener != null) listener.onSongsLoaded(list);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onSongsLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * Album membership uses album_id, else album, compared exactly as text; a stored number 7
     * matches "7".
     */
    private void filterByAlbum(DataSnapshot snapshot, String albumId, ArrayList<ItemSong> list, Set<String> favSet) {
        list.clear();
        if (!snapshot.exists() || albumId == null) return;
        for (DataSnapshot child : snapshot.getChildren()) {
            String alb = str(child, "album_id");
            if (alb.isEmpty()) alb = str(child, "album");
            if (!albumId.equals(alb)) continue;
            list.add(snapshotToItemSong(child, favSet.contains(child.getKey())));
        }
    }

    /** Charge les sliders (bannières) du home. */
    public void loadSliders(SliderListListener listener) {
        // Sliders have no onStart; the callback fires once with the list, or with an empty list
        // when the read fails.
        getSlidersRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<ItemHomeSlider> list = new ArrayList<>();
                if (snapshot.exists()) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String id = child.getKey();
                        String title = str(child, "slider_title");
                        if (title.isEmpty()) title = str(child, "title");
                        String image = str(child, "slider_image");
                        if (image.isEmpty()) image = str(child, "image");
                        String message = str(child, "slider_info");
                        if (message.isEmpty()) message = str(child, "message");
                        // Title, image and message each fall back from the slider_ key to a plain
                        // key; a null key becomes an empty id.
                        list.add(new ItemHomeSlider(id != null ? id : "", title, image, message));
                    }
                }
                if (listener != null) listener.onSlidersLoaded(list);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onSlidersLoaded(new ArrayList<>());
            }
        });
    }

    /** Charge les données du home (sliders + chansons + catégories + albums). uid pour les favoris. */
    public void loadHomeData(String uid, HomeListener listener) {
        // Four loads run side by side and are joined by a counter; the listener's onEnd fires
        // once, after all four callbacks have reported, whatever their outcome.
        if (listener != null) listener.onStart();
        // Sections are appended in the order the callbacks arrive, not the order of the calls
        // below, so the section order can differ between runs.
        final List<ItemPost> posts = new ArrayList<>();
        // A one-element array lets the lambdas change the count, since captured locals must be
        // effectively final.
        final int[] done = {0};
        final int total = 4;
        // Each loader's callback runs check exactly once; total must match the number of loaders
        // started below, and if any callback never fires, onEnd is never sent.
        Runnable check = () -> {
            done[0]++;
            if (done[0] >= total && listener != null) {
                // A copy of the sections is passed on; success is always "1" and the message
                // empty, even when every section is missing and the list is empty.
                listener.onEnd("1", "", new ArrayList<>(posts));
            }
        };
        // A section is added only when its list is non-empty, so an empty or failed load drops
        // that section.
        loadSliders(sliders -> {
            if (!sliders.isEmpty()) {
                ItemPost p = new ItemPost("", "Home Banners", "slider");
                p.setArrayListBanner(sliders);
                posts.add(p);
            }
            check.run();
        });
        // isFavorite is passed as true, so favorites are marked whenever uid is non-null.
        loadSongs(true, uid, songs -> {
            if (!songs.isEmpty()) {
                // Recent and trending hold the same songs in the same order, each in its own list
                // copy.
                ItemPost recent = new ItemPost("", "Recently Songs", "recent");
                recent.setArrayListSongs(new ArrayList<>(songs));
                posts.add(recent);
                ItemPost trend = new ItemPost("", "Trending Songs", "song");
                trend.setArrayListSongs(new ArrayList<>(songs));
                posts.add(trend);
            }
            check.run();
        });
        loadCategories(new CatListener() {
            @Override
            public void onStart() {}
            @Override
            public void onEnd(String s, String v, String m, ArrayList<ItemCat> arrayList) {
                // A failed category read arrives as an empty list and is skipped by the emptiness
                // check.
                if (!arrayList.isEmpty()) {
                    ItemPost catPost = new ItemPost("", "Categories", "category");
                    catPost.setArrayListCategories(new ArrayList<>(arrayList));
                    posts.add(catPost);
                }
                check.run();
            }
        });
        loadAlbums(new AlbumsListener() {
            @Override
            public void onStart() {}
            @Override
            public void onEnd(String success, String verify_status, String message, ArrayList<ItemAlbums> arrayListAlbums) {
                // Album results are also checked for the "1" success code and for null before
                // being added.
                if ("1".equals(success) && arrayListAlbums != null && !arrayListAlbums.isEmpty()) {
                    ItemPost albumPost = new ItemPost("", "Albums", "album");
                    albumPost.setArrayListAlbums(new ArrayList<>(arrayListAlbums));
                    posts.add(albumPost);
                }
                check.run();
            }
        });
    }

    /** Charge une chanson par ID. uid pour vérifier les favoris. */
    public void loadSongById(String songId, String uid, OnSongLoadedListener listener) {
        // With a null id or a null listener the method returns without reading or calling back.
        if (songId == null || listener == null) return;
        getSongsRef().child(songId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A song id with no node reports null.
                if (!snapshot.exists()) {
                    listener.onSongLoaded(null);
                    return;
                }
                // The favorite flag is the existence of the songId child under the reference
                // FirebaseManager returns; any stored value counts.
                if (uid != null) {
                    DatabaseReference favRef = FirebaseManager.getInstance().getFavoritesRef();
                    if (favRef != null) {
                        favRef.child(songId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot favSnap) {
                                listener.onSongLoaded(snapshotToItemSong(snapshot, favSnap.exists()));
                            }
                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A failed favorites read still returns the song, unmarked.
                                listener.onSongLoaded(snapshotToItemSong(snapshot, false));
                            }
                        });
                        // Returning here keeps the unmarked result below from being delivered as a
                        // second callback.
                        return;
                    }
                }
                listener.onSongLoaded(snapshotToItemSong(snapshot, false));
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A failed song read reports null, the same as a missing song.
                listener.onSongLoaded(null);
            }
        });
    }

    /** Charge le nombre d'abonnés d'un artiste. */
    public void loadFollowerCount(String artistId, FollowerCountListener listener) {
        // A missing artist id reports 0 without reading.
        if (artistId == null || artistId.isEmpty()) {
            if (listener != null) listener.onFollowerCount(0);
            return;
        }
        // The count is read from content/artists/{artistId}/follower_count, the node that
        // setFollow changes through transactions.
        getArtistsRef().child(artistId).child(KEY_FOLLOWER_COUNT).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long count = 0;
                if (snapshot.exists()) {
                    Object v = snapshot.getValue();
                    // Only numeric values count; anything else stays 0, and a negative number is
                    // raised to 0 before delivery.
                    if (v instanceof Number) count = ((Number) v).longValue();
                }
                if (listener != null) listener.onFollowerCount(Math.max(0L, count));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onFollowerCount(0);
            }
        });
    }

    /** Vérifie si l'utilisateur suit l'artiste. */
    public void loadIsFollowing(String uid, String artistId, IsFollowingListener listener) {
        // A missing uid or artist id counts as not following; uid is only checked, and the node
        // itself comes from FirebaseManager.
        if (uid == null || artistId == null || artistId.isEmpty()) {
            if (listener != null) listener.onIsFollowing(false);
            return;
        }
        DatabaseReference ref = FirebaseManager.getInstance().getFollowingArtistsRef();
        if (ref == null) {
            if (listener != null) listener.onIsFollowing(false);
            return;
        }
        ref.child(artistId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only a stored boolean true counts; a missing node gives null, which is reported
                // as false.
                if (listener != null) listener.onIsFollowing(Boolean.TRUE.equals(snapshot.getValue(Boolean.class)));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onIsFollowing(false);
            }
        });
    }

    /** Active ou désactive le suivi de l'artiste et met à jour le compteur. */
    public void setFollow(String uid, String artistId, boolean follow, OnCompleteListener listener) {
        // Invalid arguments report failure without touching the database.
        if (uid == null || artistId == null || artistId.isEmpty()) {
            if (listener != null) listener.onComplete(false);
            return;
        }
        DatabaseReference followingRef = FirebaseManager.getInstance().getFollowingArtistsRef();
        DatabaseReference countRef = getArtistsRef().child(artistId).child(KEY_FOLLOWER_COUNT);
        if (followingRef == null || countRef == null) {
            if (listener != null) listener.onComplete(false);
            return;
        }
        // The following flag is written first and the counter changes only after that write
        // succeeds; if the counter transaction then fails, the flag stays written while the
        // listener gets false.
        if (follow) {
            followingRef.child(artistId).setValue(Boolean.TRUE).addOnCompleteListener(t -> {
                if (!t.isSuccessful()) {
                    if (listener != null) listener.onComplete(false);
                    return;
                }
                countRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData data) {
                        // A missing or non-numeric count starts from 0, so the first follower sets
                        // it to 1. The transaction does not look at the earlier flag, so a
                        // repeated follow adds one more.
                        long cur = 0;
                        if (data.getValue() instanceof Number) cur = ((Number) data.getValue()).longValue();
                        data.setValue(cur + 1);
                        return Transaction.success(data);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                        // Success means no error and a committed transaction.
                        if (listener != null) listener.onComplete(error == null && committed);
                    }
                });
            });
        } else {
            // Unfollowing removes the flag node rather than writing false, which loadIsFollowing
            // then reads as null and reports as false.
            followingRef.child(artistId).removeValue().addOnCompleteListener(t -> {
                if (!t.isSuccessful()) {
                    if (listener != null) listener.onComplete(false);
                    return;
                }
                countRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData data) {
                        long cur = 0;
                        if (data.getValue() instanceof Number) cur = ((Number) data.getValue()).longValue();
                        // Floored at 0, so unfollowing with a count of 0 or no count leaves 0
                        // instead of -1.
                        data.setValue(Math.max(0L, cur - 1));
                        return Transaction.success(data);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                        if (listener != null) listener.onComplete(error == null && committed);
                    }
                });
            });
        }
    }

    /** Ajoute ou supprime une chanson des favoris. */
    public void setFavorite(String uid, String songId, boolean add) {
        // No result is reported: null arguments or a missing reference are ignored without a
        // callback, and write outcomes are not observed.
        if (uid == null || songId == null) return;
        DatabaseReference ref = FirebaseManager.getInstance().getFavoritesRef();
        if (ref == null) return;
        if (add) {
            // Adding stores true under the song id and removing deletes the node; the loaders
            // above look only at whether the key is present.
            ref.child(songId).setValue(Boolean.TRUE);
        } else {
            ref.child(songId).removeValue();
        }
    }

    /** Soumet un signalement. */
    public void submitReport(String uid, String songId, String text, OnCompleteListener listener) {
        // push creates a new child with a generated, time-ordered unique key, so each report is
        // kept as a separate entry.
        DatabaseReference ref = dbRef.child(NODE_CONTENT).child("reports").push();
        Map<String, Object> data = new HashMap<>();
        // Null inputs are stored as empty strings, and the time is the client clock in
        // milliseconds.
        data.put("user_id", uid != null ? uid : "");
        data.put("song_id", songId != null ? songId : "");
        data.put("text", text != null ? text : "");
        data.put("created_at", System.currentTimeMillis());
        ref.setValue(data).addOnCompleteListener(t -> {
            if (listener != null) listener.onComplete(t.isSuccessful());
        });
    }

    /** Soumet une suggestion. */
    public void submitSuggestion(String uid, String title, String description, OnCompleteListener listener) {
        // Same pattern as submitReport, under content/suggestions.
        DatabaseReference ref = dbRef.child(NODE_CONTENT).child("suggestions").push();
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", uid != null ? uid : "");
        data.put("title", title != null ? title : "");
        data.put("description", description != null ? description : "");
        data.put("created_at", System.currentTimeMillis());
        ref.setValue(data).addOnCompleteListener(t -> {
            if (listener != null) listener.onComplete(t.isSuccessful());
        });
    }

    // ---------- Chansons : notes, vues, téléchargements ----------

    public interface UserRatingListener {
        /**
         * Receives the user's stored rating clamped to 0..5, where 0 means not rated yet.
         */
        void onUserRating(int rating);
    }

    public interface RateSongListener {
        /**
         * newTotalRate is the rounded average after the update, or 0 when rating failed.
         */
        void onRateResult(boolean success, int newTotalRate);
    }

    public void loadUserRating(String songId, String uid, UserRatingListener listener) {
        // Missing ids report 0, the same value that means not rated.
        if (songId == null || songId.isEmpty() || uid == null || uid.isEmpty()) {
            if (listener != null) listener.onUserRating(0);
            return;
        }
        getSongRatingsRef().child(songId).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int rating = 0;
                if (snapshot.exists()) {
                    // Accepts a number or numeric text: "4" gives 4, and unparsable text leaves 0.
                    Object v = snapshot.getValue();
                    if (v instanceof Number) rating = ((Number) v).intValue();
                    else if (v != null) {
                        try {
                            rating = Integer.parseInt(v.toString());
                        } catch (NumberFormatException ignored) {}
                    }
                }
                // Clamped to 0..5, so a stored 7 is reported as 5 and -2 as 0.
                if (listener != null) listener.onUserRating(Math.max(0, Math.min(5, rating)));
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) listener.onUserRating(0);
            }
        });
    }

    /**
     * Keeps per-song totals total_rating_sum and rating_count plus the rounded average in
     * total_rate, and each user's own rating at song_ratings/{songId}/{uid}.
     */
    public void rateSong(String songId, String uid, int rating, RateSongListener listener) {
        if (songId == null || songId.isEmpty() || uid == null || uid.isEmpty()) {
            if (listener != null) listener.onRateResult(false, 0);
            return;
        }
        // Clamped to 1..5, so 0 is stored as 1 and 9 as 5; 0 stays reserved for not rated.
        int newRating = Math.max(1, Math.min(5, rating));
        DatabaseReference ratingRef = getSongRatingsRef().child(songId).child(uid);
        DatabaseReference songRef = getSongsRef().child(songId);
        // The user's rating is read first. The song's rating sum and count are then read and
        // written in one transaction, so a rating sent at the same time by another user is not
        // lost. A failed read or transaction reports (false, 0) and the user's rating is not
        // written.
        ratingRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The previous rating counts only when stored as a number, and 0 marks a
                // first-time rater; a stored text value is taken as 0 here.
                final int oldRating = snapshot.exists() && snapshot.getValue() instanceof Number
                        ? ((Number) snapshot.getValue()).intValue() : 0;
                // An array lets the transaction handler pass its average to onComplete; it holds
                // the value from the last run of doTransaction, which the SDK may call more than
                // once.
                final int[] avg = {newRating};
                songRef.runTransaction(new Transaction.Handler() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public Transaction.Result doTransaction(MutableData data) {
                        // The whole song node is copied and rewritten; a missing song starts from
                        // an empty map, so the node is created holding only the rating fields.
                        Map<String, Object> song = data.getValue() instanceof Map
                                ? new HashMap<>((Map<String, Object>) data.getValue()) : new HashMap<>();
                        final long sum = song.get("total_rating_sum") instanceof Number
                                ? ((Number) song.get("total_rating_sum")).longValue() : 0L;
                        final long count = song.get("rating_count") instanceof Number
                                ? ((Number) song.get("rating_count")).longValue() : 0L;
                        // A changed rating swaps the old value out of the sum and keeps the count,
                        // while a new one adds to both. Example: sum 12 over 3, a first-time 5
                        // gives 17 over 4, average round(4.25) = 4; changing an earlier 3 to 5
                        // gives 14 over 3, round(4.67) = 5.
                        long newSum = sum - oldRating + newRating;
                        long newCount = oldRating == 0 ? count + 1 : count;
                        avg[0] = newCount > 0 ? (int) Math.round((double) newSum / newCount) : newRating;
                        song.put("total_rating_sum", newSum);
                        song.put("rating_count", newCount);
                        // The average is stored as text, which snapshotToItemSong reads back as
                        // the song's rate.
                        song.put("total_rate", String.valueOf(avg[0]));
                        data.setValue(song);
                        return Transaction.success(data);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                        // The user's own rating is written only after the song totals are, and the
                        // reported success reflects both writes.
                        if (error != null || !committed) {
                            if (listener != null) listener.onRateResult(false, 0);
                            return;
                        }
                        // The reported average is the one computed in the committed transaction
                        // run.
                        ratingRef.setValue(newRating).addOnCompleteListener(t2 -> {
                            if (listener != null) listener.onRateResult(t2.isSuccessful(), avg[0]);
                        });
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // If the previous rating cannot be read, nothing is written and failure is
                // reported.
                if (listener != null) listener.onRateResult(false, 0);
            }
        });
    }

    /**
     * Adds one view in a transaction, so concurrent increments each count; nothing is reported
     * back.
     */
    public void incrementSongViews(String songId) {
        if (songId == null || songId.isEmpty()) return;
        DatabaseReference ref = getSongsRef().child(songId).child("views");
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                long cur = 0;
                Object v = data.getValue();
                if (v instanceof Number) cur = ((Number) v).longValue();
                else if (v != null) {
                    try {
                        cur = Long.parseLong(v.toString());
                    } catch (NumberFormatException ignored) {}
                }
                // A missing or unparsable value counts from 0, so it becomes 1.
                data.setValue(cur + 1);
                return Transaction.success(data);
            }
            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {}
        });
    }

    /**
     * Same transaction as incrementSongViews, on the downloads field that snapshotToItemSong
     * reads.
     */
    public void incrementSongDownloads(String songId) {
        if (songId == null || songId.isEmpty()) return;
        DatabaseReference ref = getSongsRef().child(songId).child("downloads");
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                long cur = 0;
                Object v = data.getValue();
                if (v instanceof Number) cur = ((Number) v).longValue();
                else if (v != null) {
                    try {
                        cur = Long.parseLong(v.toString());
                    } catch (NumberFormatException ignored) {}
                }
                data.setValue(cur + 1);
                return Transaction.success(data);
            }
            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {}
        });
    }

    // ---------- Interfaces ----------

    private static final String KEY_FOLLOWER_COUNT = "follower_count";

    /**
     * Result of loadIsFollowing; false also covers missing input and failed reads.
     */
    public interface IsFollowingListener {
        void onIsFollowing(boolean isFollowing);
    }

    /**
     * Result of loadFollowerCount, never negative and 0 on failure.
     */
    public interface FollowerCountListener {
        void onFollowerCount(long count);
    }

    /**
     * Used by loadCategories and loadHomeData; success and verify_status are "1" together or "0"
     * together.
     */
    public interface CatListener {
        void onStart();
        void onEnd(String success, String verify_status, String message, ArrayList<ItemCat> items);
    }

    /**
     * status is the stored text, "pending" when blank, or "none" when there is no request or the
     * read failed; artistId is null when absent.
     */
    public interface ArtistRequestStatusListener {
        void onStatus(String status, String artistId);
    }

    /**
     * message is null on success and the error text, possibly empty, on failure.
     */
    public interface ArtistRequestListener {
        void onComplete(boolean success, String message);
    }

    /**
     * artist is null when there is no uid, no profile, or the profile read fails.
     */
    public interface ArtistProfileListener {
        void onProfile(ItemArtist artist);
    }

    /**
     * Same shape as CatListener, used by loadArtists.
     */
    public interface ArtistListListener {
        void onStart();
        void onEnd(String success, String verify_status, String message, ArrayList<ItemArtist> artists);
    }

    /**
     * Each song loader calls this with a non-null list; failures give an empty list.
     */
    public interface SongListListener {
        void onSongsLoaded(ArrayList<ItemSong> songs);
    }

    /**
     * Called once by loadSliders, with an empty list on failure.
     */
    public interface SliderListListener {
        void onSlidersLoaded(ArrayList<ItemHomeSlider> sliders);
    }

    /**
     * onStart fires at once; onEnd arrives once, after the four home loads have reported.
     */
    public interface HomeListener {
        void onStart();
        void onEnd(String success, String message, ArrayList<ItemPost> arrayListPost);
    }

    /**
     * song is null when the id has no node or the read fails.
     */
    public interface OnSongLoadedListener {
        void onSongLoaded(ItemSong song);
    }

    /**
     * Shared by setFollow, submitReport and submitSuggestion; true only when the write succeeded
     * and, for setFollow, the counter transaction committed too.
     */
    public interface OnCompleteListener {
        void onComplete(boolean success);
    }
}
