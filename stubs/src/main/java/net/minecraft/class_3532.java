package net.minecraft;

/** Stand-in for Minecraft's MathHelper (class_3532): clamping, angle wrapping and HSV to RGB. */
public class class_3532 {
    public static int method_15340(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float method_15393(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** HSV (each 0..1) to packed 0xRRGGBB. */
    public static int method_15369(float hue, float sat, float val) {
        float h = (hue - (float) Math.floor(hue)) * 6f, f = h - (float) Math.floor(h);
        float p = val * (1 - sat), q = val * (1 - f * sat), t = val * (1 - (1 - f) * sat);
        float r, g, b;
        switch ((int) h % 6) {
            case 0 -> { r = val; g = t; b = p; }
            case 1 -> { r = q; g = val; b = p; }
            case 2 -> { r = p; g = val; b = t; }
            case 3 -> { r = p; g = q; b = val; }
            case 4 -> { r = t; g = p; b = val; }
            default -> { r = val; g = p; b = q; }
        }
        return (Math.round(r * 255) & 0xFF) << 16 | (Math.round(g * 255) & 0xFF) << 8 | (Math.round(b * 255) & 0xFF);
    }
}
