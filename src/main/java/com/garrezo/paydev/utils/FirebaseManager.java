/*
 * Wraps Firebase Authentication and the Realtime Database behind one lazily created shared
 * instance. The reference getters build paths under users/{uid} for the signed-in user and return
 * null when nobody is signed in, so callers must check for null. saveUserProfile writes profile
 * fields for any given uid and sets the creation time once, while getUserProfile reads the same
 * fields back in a single read. Both report their results later, through the two listener
 * interfaces at the end.
 */
package com.garrezo.paydev.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseManager {

    public static final String NODE_FOLLOWING_ARTISTS = "following_artists";
    /**
     * Created on the first getInstance call and then reused, so every caller shares one auth
     * object and one database root.
     */
    private static FirebaseManager instance;
    private final FirebaseAuth mAuth;
    /**
     * Root of the default database, from which every path in this class is built.
     */
    private final DatabaseReference dbRef;

    // Node and key constants
    public static final String NODE_USERS = "users";
    public static final String NODE_FAVORITES = "favorites";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_AUTH_ID = "authId";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_CREATED_AT = "createdAt";

    private FirebaseManager() {
        mAuth = FirebaseAuth.getInstance();
        dbRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Synchronized, so two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public FirebaseAuth getAuth() {
        return mAuth;
    }

    public FirebaseUser getCurrentUser() {
        return mAuth.getCurrentUser();
    }

    /**
     * Asks FirebaseAuth each time instead of caching the answer, so it follows sign-in and
     * sign-out at once.
     */
    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /** Returns a reference to the current user's node under users/{uid}. */
    public DatabaseReference getUserRef() {
        FirebaseUser user = getCurrentUser();
        // Null here passes through getFavoritesRef and getFollowingArtistsRef unchanged.
        if (user == null) return null;
        return dbRef.child(NODE_USERS).child(user.getUid());
    }

    /** Returns a reference to the current user's favorites node. */
    public DatabaseReference getFavoritesRef() {
        DatabaseReference userRef = getUserRef();
        if (userRef == null) return null;
        return userRef.child(NODE_FAVORITES);
    }

    /** Returns a reference to the current user's following artists node. */
    public DatabaseReference getFollowingArtistsRef() {
        DatabaseReference userRef = getUserRef();
        if (userRef == null) return null;
        return userRef.child(NODE_FOLLOWING_ARTISTS);
    }

    /**
     * Saves (or updates) a user profile in Firebase Realtime Database.
     */
    public void saveUserProfile(String uid, String name, String email, String phone,
                                String imageUrl, String authId, String loginType,
                                OnCompleteListener listener) {
        // The uid is used as given and is not compared with the signed-in user.
        DatabaseReference userRef = dbRef.child(NODE_USERS).child(uid);

        Map<String, Object> profile = new HashMap<>();
        // Null arguments become empty strings so that every key is written. A null loginType falls
        // back to Constant.LOGIN_TYPE_NORMAL instead.
        profile.put(KEY_NAME, name != null ? name : "");
        profile.put(KEY_EMAIL, email != null ? email : "");
        profile.put(KEY_PHONE, phone != null ? phone : "");
        profile.put(KEY_IMAGE, imageUrl != null ? imageUrl : "");
        profile.put(KEY_AUTH_ID, authId != null ? authId : "");
        profile.put(KEY_LOGIN_TYPE, loginType != null ? loginType : Constant.LOGIN_TYPE_NORMAL);
        // Set by the first save only, so saving again keeps the account's creation time.
        userRef.child(KEY_CREATED_AT).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                // doTransaction can run more than once, and it writes only when no value is
                // stored, so an existing timestamp is left alone.
                if (data.getValue() == null) data.setValue(System.currentTimeMillis());
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {}
        });

        // updateChildren writes only the keys in this map, so children such as favorites and
        // following_artists stay. The listener receives only success or failure.
        userRef.updateChildren(profile).addOnCompleteListener(task -> {
            // The listener is optional; with null the write still happens.
            if (listener != null) {
                listener.onComplete(task.isSuccessful());
            }
        });
    }

    /**
     * Fetches a user profile from Firebase and returns it via callback.
     */
    public void getUserProfile(String uid, OnUserProfileListener listener) {
        DatabaseReference userRef = dbRef.child(NODE_USERS).child(uid);
        // Reads once and does not keep listening, so there is nothing to remove afterwards.
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // With no listener the data is read and then dropped.
                if (listener == null) return;
                // A missing user node gives the same empty strings as blank fields, so callers
                // cannot tell the two apart. authId, loginType and createdAt are never returned.
                if (snapshot.exists()) {
                    String name = getString(snapshot, KEY_NAME);
                    String email = getString(snapshot, KEY_EMAIL);
                    String phone = getString(snapshot, KEY_PHONE);
                    String image = getString(snapshot, KEY_IMAGE);
                    listener.onProfileLoaded(uid, name, email, phone, image);
                } else {
                    listener.onProfileLoaded(uid, "", "", "", "");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    private static String getString(DataSnapshot snapshot, String key) {
        Object val = snapshot.child(key).getValue();
        // toString turns values that are not strings into text, so a stored number 42 comes back
        // as "42"; an absent key gives "".
        return val != null ? val.toString() : "";
    }

    public void signOut() {
        // After this, getCurrentUser returns null, so the reference getters return null too.
        mAuth.signOut();
    }

    // ========== Callback interfaces ==========

    public interface OnCompleteListener {
        void onComplete(boolean success);
    }

    public interface OnUserProfileListener {
        void onProfileLoaded(String uid, String name, String email, String phone, String image);
        void onError(String errorMessage);
    }
}
