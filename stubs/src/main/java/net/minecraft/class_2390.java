package net.minecraft;

/** Stand-in for Minecraft's dust particle effect (class_2390): an RGB colour and a size. */
public class class_2390 implements class_2394 {
    public final int color;
    public final float scale;

    public class_2390(int color, float scale) { this.color = color; this.scale = scale; }

    public class_2398 method_10295() { return class_2398.field_11212; }
}
