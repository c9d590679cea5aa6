// Stand-in for Firebase Auth (email/password): accounts kept in memory for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final String USER_NOT_FOUND = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Adds an email/password account, as the console's "Add user" does, and returns its uid. */
    public synchronized String addAccount(String email, String password, String displayName) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) {
            throw new IllegalStateException("The email address is already in use by another account.");
        }
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        users.put(key, new FirebaseUser(uid.toString(), key, displayName));
        passwords.put(key, password);
        return uid.toString();
    }

    /** Removes every account and signs out. */
    public synchronized void reset() {
        users.clear();
        passwords.clear();
        currentUser = null;
    }

    /**
     * The returned task is already complete, whereas the real SDK completes it later, after the
     * sign-in request returns.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser user = users.get(key);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthException(USER_NOT_FOUND));
        }
        if (!passwords.get(key).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    /**
     * The signed-in user lives only in this process's memory, while the real SDK keeps the sign-in
     * across app restarts.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * No email is sent; the task only tells whether an account with that address exists.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return Tasks.forException(new FirebaseAuthException(USER_NOT_FOUND));
        }
        return Tasks.forResult(null);
    }
}
