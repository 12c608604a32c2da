/* Stand-in for Firebase Realtime Database's Query (not served by the registry): a path with an
 * order (by key, or by a child's value) and an optional limitToFirst. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final List<String> path;
    /** Child path whose value orders the children; null orders them by key. */
    final String orderBy;
    /** How many children to keep, or -1 for all. */
    final int limit;

    Query(List<String> path, String orderBy, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /** Nothing to do: all data is local. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Here a limit of 0 gives an empty snapshot and a negative one gives all children. Firebase
     * throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limitToFirst(int limit) {
        return new Query(path, orderBy, limit);
    }

    /**
     * A later order call just replaces the earlier one here. Firebase throws when two orderBy
     * calls are combined.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, path, limit);
    }

    public Query orderByKey() {
        return new Query(path, null, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.deliver(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** A copy of the current value, children in this query's order and cut to its limit. */
    DataSnapshot snapshot() {
        Object value = FirebaseDatabase.read(path);
        if (value instanceof Map) {
            value = copy((Map<?, ?>) value, orderBy, limit);
        }
        return new DataSnapshot(getRef(), value);
    }

    /** A deep copy whose maps keep their children in the given order (nested ones by key). */
    private static Object copy(Map<?, ?> map, String orderBy, int limit) {
        List<Map.Entry<?, ?>> entries = new ArrayList<>(map.entrySet());
        Comparator<Map.Entry<?, ?>> byKey = (a, b) -> compareKeys((String) a.getKey(), (String) b.getKey());
        if (orderBy == null) {
            entries.sort(byKey);
        } else {
            List<String> childPath = Arrays.asList(orderBy.split("/"));
            Comparator<Map.Entry<?, ?>> byChild = (a, b) ->
                    compareValues(valueAt(a.getValue(), childPath), valueAt(b.getValue(), childPath));
            entries.sort(byChild.thenComparing(byKey));
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : entries) {
            if (limit >= 0 && copy.size() == limit) {
                break;
            }
            Object child = entry.getValue();
            copy.put((String) entry.getKey(), child instanceof Map ? copy((Map<?, ?>) child, null, -1) : child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object valueAt(Object node, List<String> childPath) {
        for (String key : childPath) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Firebase key order: keys that are 32-bit integers first, by number, then the rest as text. */
    private static int compareKeys(String a, String b) {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /** Firebase value order: missing, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
