package net.minecraft;

/** Stand-in for Minecraft's debug overlay entries (class_11631): the identifiers of the entries the mod switches. */
public class class_11631 {
    public static final class_2960 field_61581 = class_2960.method_60656("entity_hitboxes");
    public static final class_2960 field_61582 = class_2960.method_60656("chunk_borders");
    public static final class_2960 field_63521 = class_2960.method_60656("light_levels");
    // The coordinate and server information lines that streamer mode hides.
    public static final class_2960 field_61564 = class_2960.method_60656("player_position");
    public static final class_2960 field_61565 = class_2960.method_60656("player_block_position");
    public static final class_2960 field_61572 = class_2960.method_60656("chunk_position");
    public static final class_2960 field_61573 = class_2960.method_60656("facing");
    public static final class_2960 field_61574 = class_2960.method_60656("biome");
    public static final class_2960 field_61575 = class_2960.method_60656("looking_at_block");
    public static final class_2960 field_61576 = class_2960.method_60656("server_brand");
    public static final class_2960 field_61577 = class_2960.method_60656("local_difficulty");
}
