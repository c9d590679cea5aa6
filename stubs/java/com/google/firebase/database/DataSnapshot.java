// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of a node of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    /** String, Boolean, Long, Double, Map<String, Object> or (for array-like keys) List<Object>, or null. */
    public Object getValue() {
        return toPlain(node);
    }

    /**
     * Only direct instances and number conversions are handled here, while the real SDK also maps
     * a stored object onto a custom class through its fields and getters.
     */
    public <T> T getValue(Class<T> valueType) {
        Object v = getValue();
        if (v == null || valueType.isInstance(v)) return valueType.cast(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            if (valueType == Integer.class && n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE) {
                return valueType.cast(n.intValue());
            }
            if (valueType == Long.class) return valueType.cast(n.longValue());
            if (valueType == Double.class) return valueType.cast(n.doubleValue());
        }
        throw new IllegalArgumentException("Failed to convert value of type " + v.getClass().getName() + " to " + valueType.getSimpleName());
    }

    public DataSnapshot child(String path) {
        Object n = node;
        String last = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            n = n instanceof Map ? ((Map<?, ?>) n).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, n);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                list.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return list;
    }

    /** Fresh plain objects, as the real SDK returns them: a HashMap, or an ArrayList when the keys are 0..n like an array. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object k : map.keySet()) {
            Integer i = FirebaseDatabase.intKey((String) k);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }
}
