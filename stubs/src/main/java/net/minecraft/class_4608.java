package net.minecraft;

/** Stand-in for Minecraft's overlay texture (class_4608): packs overlay coordinates u (white flash) and v (hurt row). */
public class class_4608 {
    /** No flash, not hurt. */
    public static final int field_21444 = method_23625(0, method_23212(false));

    public static int method_23625(int u, int v) { return u & 0xFFFF | v << 16; }
    public static int method_23210(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15); }
    // Row 0 of the overlay texture is the plain one, row 1 the red hurt tint.
    public static int method_23212(boolean hurt) { return hurt ? 1 : 0; }
}
