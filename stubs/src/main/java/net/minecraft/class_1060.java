package net.minecraft;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Stand-in for Minecraft's texture manager (class_1060): textures by identifier; an unregistered one is loaded from resources when present. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>(Map.of(class_1059.field_5275, new class_1059()));
    /** Ids asked for that no resource holds: the game would draw its missing-texture fallback for them. */
    public final Set<class_2960> missing = new HashSet<>();

    /** Each tick the atlases advance their animated sprites. */
    public void tick() { for (class_1044 t : textures.values()) if (t instanceof class_1059 atlas) atlas.method_4612(); }

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }

    public class_1044 method_4619(class_2960 id) {
        class_1044 tex = textures.get(id);
        if (tex != null) return tex;
        Optional<class_3298> res = class_310.method_1551().method_1478().method_14486(id);
        if (res.isEmpty()) {
            missing.add(id);
            return null;
        }
        try (InputStream in = res.get().method_14482()) {
            tex = new class_1043(id::toString, class_1011.method_4309(in));
        } catch (Exception e) {
            return null;
        }
        textures.put(id, tex);
        return tex;
    }
}
