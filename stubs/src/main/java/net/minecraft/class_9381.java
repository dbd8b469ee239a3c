package net.minecraft;

/** Stand-in for Minecraft's tinted particle effect (class_9381): a particle type with an ARGB colour. */
public class class_9381 implements class_2394 {
    private final class_2398 type;
    public final int color;

    private class_9381(class_2398 type, int color) { this.type = type; this.color = color; }

    public static class_9381 method_58256(class_2398 type, int argb) { return new class_9381(type, argb); }
    public class_2398 method_10295() { return type; }
}
