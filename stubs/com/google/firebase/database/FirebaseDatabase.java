/* Stand-in for Firebase Realtime Database's FirebaseDatabase (not served by the registry): one
 * in-memory tree shared by the whole process, with value listeners called on the main thread. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * The whole database: null, or nested Map<String, Object> with String, Long, Double and
     * Boolean leaves. Empty maps are never kept, as a node without children does not exist.
     */
    private static Object root;

    /** Every listener added with addValueEventListener, with the query it listens to. */
    private static final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();

    /** Paths whose reads and writes the rules deny, as the server's security rules would; none by default. */
    private static final List<List<String>> denied = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The plain value stored at path, or null. */
    static Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores a plain value (null removes) and tells every listener at, above or below path. */
    static void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Map.Entry<Query, ValueEventListener> entry : new ArrayList<>(listeners)) {
            List<String> listened = entry.getKey().path;
            // Listeners here are called again even when the write leaves their value unchanged.
            // Firebase raises a value event only on a change.
            if (startsWith(path, listened) || startsWith(listened, path)) {
                deliver(entry.getKey(), entry.getValue());
            }
        }
    }

    static void listen(Query query, ValueEventListener listener) {
        if (check(query.path) == null) {
            listeners.add(new AbstractMap.SimpleEntry<>(query, listener));
        }
        deliver(query, listener);
    }

    static void unlisten(ValueEventListener listener) {
        // Every query that was given this listener loses it, whatever query it is removed through.
        // Firebase removes it only from the query removeEventListener is called on.
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    /** The error the rules give for reading or writing at path, or null where they allow it. */
    static DatabaseError check(List<String> path) {
        for (List<String> prefix : denied) {
            if (startsWith(path, prefix)) {
                return new DatabaseError("Permission denied");
            }
        }
        return null;
    }

    /** Takes the query's snapshot now and hands it to the listener on the main thread, or cancels it. */
    static void deliver(Query query, ValueEventListener listener) {
        DatabaseError error = check(query.path);
        if (error != null) {
            post(() -> listener.onCancelled(error));
            return;
        }
        DataSnapshot snapshot = query.snapshot();
        post(() -> listener.onDataChange(snapshot));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }
}
