package net.minecraft;

/** Stand-in for Minecraft's fluids (class_3612): each constant is a fluid known by its id. */
public class class_3612 {
    public static final class_3612 field_15910 = new class_3612("water"), field_15909 = new class_3612("flowing_water");

    public final class_2960 id;

    public class_3612(String path) { id = class_2960.method_60656(path); }
}
