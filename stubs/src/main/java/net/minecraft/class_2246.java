package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's block constants (class_2246): air, and any block by id, made on first use with its light. */
public final class class_2246 {
    private static final Map<String, Integer> LIGHT = Map.of("torch", 14, "wall_torch", 14, "lantern", 15, "glowstone", 15,
            "sea_lantern", 15, "jack_o_lantern", 15, "lava", 15, "end_rod", 14);
    public static final class_2248 field_10124 = of("air");

    private class_2246() {}

    /** The block with this id; shulker boxes of any colour are shulker box blocks. */
    public static class_2248 of(String path) {
        class_2248 b = class_7923.field_41175.method_63535(class_2960.method_60656(path));
        if (b != null) return b;
        return path.endsWith("shulker_box") ? new class_2480(class_2960.method_60656(path)) : new class_2248(class_2960.method_60656(path), LIGHT.getOrDefault(path, 0));
    }

    /** The item with this id: a block item for the blocks that have one here (lights and shulker boxes), else a plain item. */
    public static class_1792 item(String path) {
        class_1792 i = class_7923.field_41178.method_63535(class_2960.method_60656(path));
        if (i != null) return i;
        return LIGHT.containsKey(path) || path.endsWith("shulker_box") ? new class_1747(class_2960.method_60656(path), of(path)) : new class_1792(class_2960.method_60656(path));
    }
}
