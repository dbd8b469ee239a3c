/*
 * Holds an identifier as a namespace and a path, each checked against lowercase letters, digits,
 * underscore, dot and dash (with slash also allowed in the path), as the game's identifier does.
 */
package net.minecraft;

/** Stand-in for Minecraft's identifier (class_2960): a namespace and a path, written "namespace:path". */
public class class_2960 {
    private final String namespace, path;

    private class_2960(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, boolean slash) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || slash && c == '/')) return false;
        }
        return !s.isEmpty();
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }

    /** Parses "namespace:path" (namespace "minecraft" when absent); null when it is not a valid identifier. */
    public static class_2960 method_12829(String id) {
        int i = id.indexOf(':');
        try {
            return i < 0 ? new class_2960("minecraft", id) : new class_2960(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12836() { return namespace; }
    public String method_12832() { return path; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
