package net.minecraft;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Stand-in for Minecraft's block tags (class_3481): each constant is a tag, a plain set of block ids. */
public class class_3481 {
    public static final class_3481 field_20339 = new class_3481("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet",
            "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley",
            "wither_rose", "torchflower", "open_eyeblossom", "closed_eyeblossom", "sunflower", "lilac", "rose_bush", "peony",
            "pitcher_plant", "flowering_azalea", "flowering_azalea_leaves", "cherry_leaves", "mangrove_propagule",
            "pink_petals", "wildflowers", "spore_blossom", "chorus_flower", "cactus_flower");
    public static final class_3481 field_20341 = new class_3481("wheat", "carrots", "potatoes", "beetroots", "melon_stem",
            "pumpkin_stem", "torchflower_crop", "pitcher_crop");

    private final Set<class_2960> ids;

    /**
     * The set is fixed in code, whereas Minecraft's tags are keys filled from data packs.
     */
    public class_3481(String... paths) { ids = Stream.of(paths).map(class_2960::method_60656).collect(Collectors.toSet()); }

    public boolean contains(class_2960 id) { return ids.contains(id); }
}
