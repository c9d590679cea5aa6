// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    private final FirebaseDatabase db;
    private final String[] path;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    /** The last path segment, null for the root. */
    private String key() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public DatabaseReference child(String pathString) {
        // Path segments are not checked here for the characters the real SDK rejects (., #, $, [
        // and ]).
        return new DatabaseReference(db, join(path, pathString));
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    public Task<Void> setValue(Object value) {
        // Values other than strings, booleans, numbers, maps, lists and JSON make normalize throw,
        // where the real SDK serializes custom classes. The task completes at once, and no
        // listeners are told.
        db.write(path, FirebaseDatabase.normalize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (db) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                // Overlapping paths are not rejected here as they are in the real SDK: a later
                // entry simply overwrites an earlier one.
                db.write(join(path, e.getKey()), FirebaseDatabase.normalize(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        db.write(path, null);
        return Tasks.forResult(null);
    }

    /** Reads the current data; the listener is called later on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(), db.read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** Runs doTransaction on the current data and writes its result atomically; onComplete comes on the main thread. */
    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snapshot = null;
        synchronized (db) {
            try {
                // doTransaction runs once, under the database lock, on the stored data, whereas
                // the real SDK may first call it with cached or null data and run it again.
                Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
                committed = result.isSuccess();
                if (committed) db.write(path, result.getNode());
                snapshot = new DataSnapshot(key(), db.read(path));
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
        }
        final DatabaseError err = error;
        final boolean done = committed;
        final DataSnapshot snap = snapshot;
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(err, done, snap));
    }

    private static String[] join(String[] base, String pathString) {
        List<String> list = new ArrayList<>(Arrays.asList(base));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) list.add(part);
        }
        return list.toArray(new String[0]);
    }

    /** 8 characters of time in ms, then 12 random ones (incremented within the same ms). */
    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandChars[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastRandChars[i] == 63; i--) lastRandChars[i] = 0;
            if (i >= 0) lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        return new String(id);
    }
}
