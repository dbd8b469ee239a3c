package net.minecraft;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Stand-in for Minecraft's item tags (class_3489): each constant is a tag, a plain set of item ids. */
public class class_3489 {
    public static final class_3489 field_42611 = new class_3489("wooden_sword", "stone_sword", "copper_sword", "iron_sword",
            "golden_sword", "diamond_sword", "netherite_sword");

    private final Set<class_2960> ids;

    public class_3489(String... paths) { ids = Stream.of(paths).map(class_2960::method_60656).collect(Collectors.toSet()); }

    public boolean contains(class_2960 id) { return ids.contains(id); }
}
