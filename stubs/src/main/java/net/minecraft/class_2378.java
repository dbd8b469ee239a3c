package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for Minecraft's registry (class_2378): identifiers to values and back. Values register themselves when built. */
public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public T add(class_2960 id, T value) { byId.put(id, value); ids.put(value, id); return value; }
    public class_2960 method_10221(T value) { return ids.get(value); }
    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
    public T method_63535(class_2960 id) { return byId.get(id); }

    /** A display name from an id's path: "golden_apple" gives "Golden Apple". */
    static String title(class_2960 id) {
        StringBuilder b = new StringBuilder();
        for (String w : id.method_12832().split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }
}
