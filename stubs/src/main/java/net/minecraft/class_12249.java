package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's render layer (class_12249): a named layer, with the texture it draws, if any. */
public class class_12249 {
    private static final Map<String, class_12249> LAYERS = new ConcurrentHashMap<>();
    public final String name;
    public final class_2960 texture;

    private class_12249(String name, class_2960 texture) { this.name = name; this.texture = texture; }

    private static class_12249 of(String name, class_2960 texture) {
        return LAYERS.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", k -> new class_12249(name, texture));
    }

    /** Any other layer, by name and texture (null for none). */
    public static class_12249 named(String name, class_2960 texture) { return of(name, texture); }

    public static class_12249 method_75994(class_2960 texture) { return of("entity_textured", texture); }
    public static class_12249 method_76002(class_2960 texture) { return of("translucent_textured", texture); }
    public static class_12249 method_76003() { return of("translucent_color", null); }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
