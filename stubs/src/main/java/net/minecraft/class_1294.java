package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's status effects (class_1294): a status effect type with its id; the constants are registry entries of it. */
public class class_1294 {
    private static final Map<String, class_6880<class_1294>> ENTRIES = new HashMap<>();
    public static final class_6880<class_1294> field_5919 = entry("blindness");

    public final class_2960 id;

    private class_1294(class_2960 id) { this.id = id; }

    /** The one registry entry for the effect with this minecraft path. */
    public static class_6880<class_1294> entry(String path) {
        return ENTRIES.computeIfAbsent(path, p -> { class_2960 id = class_2960.method_60656(p); return new class_6880<>(new class_1294(id), Optional.of(new class_5321<>(id))); });
    }

    public class_2561 method_5560() { return class_2561.method_43470(class_2378.title(id)); }
}
