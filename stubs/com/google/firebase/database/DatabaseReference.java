/* Stand-in for Firebase Realtime Database's DatabaseReference (not served by the registry): a path
 * in the in-memory tree; writes apply at once, their Tasks complete on the main thread. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    DatabaseReference(List<String> path) {
        super(path, null, -1);
    }

    /**
     * Keys are not checked here; the real reference throws for keys containing . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /**
     * A child with a new key like Firebase's: 8 characters of time then 12 random ones, so keys
     * sort in creation order (within one millisecond the random part is counted up instead).
     */
    public DatabaseReference push() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandomChars.length - 1;
            while (i > 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            lastRandomChars[i]++;
        } else {
            for (int i = 0; i < lastRandomChars.length; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < lastRandomChars.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return child(new String(key));
    }

    /** Stores the value (a POJO is stored as its properties); null removes the node. */
    public Task<Void> setValue(Object value) {
        DatabaseError error = FirebaseDatabase.check(path);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (error != null) {
            FirebaseDatabase.post(() -> source.setException(new Exception(error.getMessage())));
            return source.getTask();
        }
        FirebaseDatabase.write(path, CustomClassMapper.toPlain(value));
        FirebaseDatabase.post(() -> source.setResult(null));
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        DatabaseError error = FirebaseDatabase.check(path);
        if (error == null) {
            FirebaseDatabase.write(path, null);
        }
        FirebaseDatabase.post(() -> listener.onComplete(error, this));
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public interface CompletionListener {

        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
