package abyss.client.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Shared GUI drawing helpers: palette, styled text, rounded and gradient shapes, and animation smoothing.
 * Rounded shapes are built from plain rectangle fills, one row per physical pixel.
 */
public final class Ui {
    private Ui() {}

    /** The regular UI font. */
    public static final class_2960 FONT = class_2960.method_60655("abyss", "ui");
    /** The bold UI font. */
    public static final class_2960 BOLD = class_2960.method_60655("abyss", "ui_bold");
    /** The title font. */
    public static final class_2960 TITLE = class_2960.method_60655("abyss", "ui_title");

    /* Palette. */

    public static final int BG         = 0xFF111318;
    public static final int RAIL       = 0xFF0C0D11;
    public static final int PAGE       = 0xFF16181E;
    public static final int SURFACE    = 0xFF1D2028;
    public static final int SURFACE_HI = 0xFF242832;
    public static final int RAISED     = 0xFF2A2E39;
    public static final int RAISED_HI  = 0xFF343946;
    public static final int BORDER     = 0xFF282C37;
    public static final int ACCENT     = 0xFF4DB8FF;
    public static final int ACCENT_HI  = 0xFF7CCDFF;
    public static final int ACCENT_DIM = 0xFF18344E;
    public static final int ON_ACCENT  = 0xFF05101C; // text on the accent color

    public static final int TEXT       = 0xFFECEFF4;
    public static final int TEXT_DIM   = 0xFF989FAD;
    public static final int TEXT_FAINT = 0xFF626978;
    public static final int DANGER     = 0xFFFF6E7D;
    public static final int HEADING    = 0xFFE4F1FF;

    /** The logo and its small mark. */
    public static final class_2960 LOGO_TILE = class_2960.method_60655("abyss", "textures/gui/logo.png");
    public static final class_2960 LOGO_MARK = class_2960.method_60655("abyss", "textures/gui/mark.png");

    private static class_310 mc() { return class_310.method_1551(); }

    public static class_2561 styled(String s, class_2960 font) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_27704(new class_11719.class_11721(font)));
    }

    public static void text(class_332 ctx, String s, int x, int y, int color) { draw(ctx, s, FONT, x, y, color); }
    public static void bold(class_332 ctx, String s, int x, int y, int color) { draw(ctx, s, BOLD, x, y, color); }
    public static void title(class_332 ctx, String s, int x, int y, int color) { draw(ctx, s, TITLE, x, y, color); }

    public static void draw(class_332 ctx, String s, class_2960 font, int x, int y, int color) {
        // drawn without shadow
        ctx.method_51439(mc().field_1772, styled(s, font), x, y, color, false);
    }

    public static int width(String s, class_2960 font) { return mc().field_1772.method_27525(styled(s, font)); }
    public static int width(String s) { return width(s, FONT); }

    /** Cuts the string down until it fits {@code maxPx}, ending it with an ellipsis. */
    public static String trim(String s, int maxPx, class_2960 font) {
        // Returned unchanged when it already fits. It never shortens below one character, so a
        // tiny maxPx still yields one character plus the ellipsis.
        if (width(s, font) <= maxPx) return s;
        while (s.length() > 1 && width(s + "…", font) > maxPx) s = s.substring(0, s.length() - 1);
        // Trailing whitespace is dropped so the ellipsis never follows a space.
        return s.stripTrailing() + "…";
    }

    /* Geometry. */

    /** A filled rounded rect, drawn at physical pixel resolution by undoing the GUI scale. */
    public static void round(class_332 ctx, float x1, float y1, float x2, float y2, float radius, int color) {
        double sc = mc().method_22683().method_4495();
        // Coordinates are converted to physical pixels. At scale 2, x 10..20 becomes 20..40.
        int X1 = (int) Math.round(x1 * sc), Y1 = (int) Math.round(y1 * sc);
        int X2 = (int) Math.round(x2 * sc), Y2 = (int) Math.round(y2 * sc);
        if (X2 <= X1 || Y2 <= Y1) return;              // nothing to draw
        int R = (int) Math.round(radius * sc);
        // The radius is clamped to half the shorter side so the top and bottom caps never overlap.
        // For example, a 30x10 physical rect asking for 8 gets 5.
        R = Math.max(0, Math.min(R, Math.min(X2 - X1, Y2 - Y1) / 2));
        ctx.method_51448().pushMatrix();
        // Undoes the GUI scale so the integer fills below land on physical pixels. The push/pop
        // keeps this local.
        ctx.method_51448().scale((float) (1 / sc), (float) (1 / sc));
        // When R is half the height, this slab is empty and the caps cover everything.
        ctx.method_25294(X1, Y1 + R, X2, Y2 - R, color); // center slab
        for (int i = 0; i < R; i++) {            // top and bottom caps, one row per pixel following the arc
            // Each row is sampled at its vertical centre. With R=4, the rows get insets 2, 1, 0,
            // 0.
            double dy = R - i - 0.5;
            int inset = (int) Math.round(R - Math.sqrt(R * R - dy * dy));
            ctx.method_25294(X1 + inset, Y1 + i, X2 - inset, Y1 + i + 1, color);
            ctx.method_25294(X1 + inset, Y2 - 1 - i, X2 - inset, Y2 - i, color);
        }
        ctx.method_51448().popMatrix();
    }

    /** Rounded card with a one physical pixel border. */
    public static void card(class_332 ctx, float x1, float y1, float x2, float y2, float radius, int fill, int border) {
        // One physical pixel in GUI units, for example about 0.333 at scale 3.
        double px = 1.0 / mc().method_22683().method_4495();
        round(ctx, x1, y1, x2, y2, radius, border);
        // The fill is inset by one pixel on every side and its radius shrinks by the same amount,
        // so the border stays one pixel thick along the curve as well.
        round(ctx, (float) (x1 + px), (float) (y1 + px), (float) (x2 - px), (float) (y2 - px), (float) (radius - px), fill);
    }

    /** A soft drop shadow under a rounded rect: stacked translucent rounds, offset 3 down, growing outward. */
    public static void shadow(class_332 ctx, float x1, float y1, float x2, float y2, float radius, int strength) {
        for (int k = 6; k >= 1; k--) {
            // Outer layers are fainter and drawn first. Strength 120 gives alpha 17 at k=6 rising
            // to 60 at k=1, never below 1. RGB is zero, so the shadow is black.
            int alpha = Math.max(1, strength / (k + 1));
            round(ctx, x1 - k, y1 - k + 3, x2 + k, y2 + k + 3, radius + k, alpha << 24);
        }
    }

    /** Rounded fill with a vertical gradient from {@code top} to {@code bottom}. */
    public static void roundGradient(class_332 ctx, float x1, float y1, float x2, float y2, float radius, int top, int bottom) {
        double sc = mc().method_22683().method_4495();
        int X1 = (int) Math.round(x1 * sc), Y1 = (int) Math.round(y1 * sc);
        int X2 = (int) Math.round(x2 * sc), Y2 = (int) Math.round(y2 * sc);
        if (X2 <= X1 || Y2 <= Y1) return;              // nothing to draw, same as round()
        // Gradient positions are fractions of this physical height, so the caps and the slab share
        // one continuous ramp.
        int H = Y2 - Y1;
        int R = (int) Math.round(radius * sc);
        R = Math.max(0, Math.min(R, Math.min(X2 - X1, H) / 2));
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale((float) (1 / sc), (float) (1 / sc));
        // The slab runs from the colour at R/H to the one at (H-R)/H, meeting the cap rows on
        // either side. It is skipped when the caps fill the height.
        if (H - 2 * R > 0) ctx.method_25296(X1, Y1 + R, X2, Y2 - R, mix(top, bottom, R / (float) H), mix(top, bottom, (H - R) / (float) H));
        for (int i = 0; i < R; i++) {
            double dy = R - i - 0.5;
            int inset = (int) Math.round(R - Math.sqrt(R * R - dy * dy));
            // Top row i takes t=(i+0.5)/H, and the bottom rows mirror it from the other end.
            ctx.method_25294(X1 + inset, Y1 + i, X2 - inset, Y1 + i + 1, mix(top, bottom, (i + 0.5f) / H));
            ctx.method_25294(X1 + inset, Y2 - 1 - i, X2 - inset, Y2 - i, mix(top, bottom, (H - i - 0.5f) / H));
        }
        ctx.method_51448().popMatrix();
    }

    /**
     * A raised card lit from above: a rim brightened from {@code under} that fades downward, and a face
     * that goes from slightly lighter at the top to darker at the bottom. Hover brightens rim and face.
     */
    public static void litCard(class_332 ctx, float x1, float y1, float x2, float y2, float radius, int fill, boolean hover, int under) {
        double px = 1.0 / mc().method_22683().method_4495();
        // The rim is under lightened 14% toward white (24% on hover) at the top, fading to 3% at
        // the bottom.
        int edgeTop = mix(under, 0xFFFFFFFF, hover ? 0.24f : 0.14f);
        int edgeBottom = mix(under, 0xFFFFFFFF, 0.03f); // the rim fades toward the bottom
        roundGradient(ctx, x1, y1, x2, y2, radius, edgeTop, edgeBottom);
        int top = mix(fill, 0xFFFFFFFF, hover ? 0.075f : 0.045f);
        // The face is 4.5% lighter (7.5% on hover) at the top and 14% darker at the bottom.
        int bottom = mix(fill, 0xFF000000, 0.14f);
        roundGradient(ctx, (float) (x1 + px), (float) (y1 + px), (float) (x2 - px), (float) (y2 - px), (float) (radius - px), top, bottom);
    }

    /** A primary (accent) button: a light rim over a gradient face, the face brighter on hover. */
    public static void primary(class_332 ctx, float x1, float y1, float x2, float y2, float radius, boolean hover) {
        double px = 1.0 / mc().method_22683().method_4495();
        roundGradient(ctx, x1, y1, x2, y2, radius, 0xFFB5E4FF, 0xFF3A8FE0);
        roundGradient(ctx, (float) (x1 + px), (float) (y1 + px), (float) (x2 - px), (float) (y2 - px),
                (float) (radius - px), hover ? 0xFF96DEFF : 0xFF76CEFF, 0xFF3092F0);
    }

    /** Draws a square texture scaled from its full size. */
    public static void image(class_332 ctx, class_2960 tex, int x, int y, int w, int h, int texSize, int tint) {
        ctx.method_25293(class_10799.field_56883, tex, x, y, 0, 0, w, h, texSize, texSize, texSize, texSize, tint);
    }

    /** A pill switch: the knob slides and the track colors in with t. */
    public static void toggle(class_332 ctx, float x, float y, float t) {
        float w = 22, h = 12;
        // Below t=0.01 the track is drawn flat in RAISED instead of as a gradient.
        if (t > 0.01f) {
            roundGradient(ctx, x, y, x + w, y + h, h / 2, mix(RAISED, 0xFF76CEFF, t), mix(RAISED, 0xFF3092F0, t));
        } else {
            round(ctx, x, y, x + w, y + h, h / 2, RAISED);
        }
        // The knob travels w-h=10: from x+2 at t=0 to x+12 at t=1. Being 8 wide, it keeps a 2-unit
        // margin at both ends.
        float kx = x + 2 + (w - h) * t;
        round(ctx, kx, y + 2, kx + h - 4, y + h - 2, (h - 4) / 2, mix(0xFFC9D0DC, 0xFFFFFFFF, t));
    }

    /** A rounded square tile with the name's initial in it. */
    public static void letterTile(class_332 ctx, String name, int x, int y, int size, int base) {
        roundGradient(ctx, x, y, x + size, y + size, size * 0.28f, mix(base, 0xFFFFFFFF, 0.20f), mix(base, 0xFF000000, 0.45f));
        // An empty name shows "?".
        String l = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        int lw = width(l, BOLD);
        // Vertical centring assumes an 8-unit tall glyph.
        draw(ctx, l, BOLD, x + (size - lw) / 2, y + (size - 8) / 2, 0xF5FFFFFF);
    }

    public static final int[] TILE_COLORS = {0xFF4DB8FF, 0xFF8C78FF, 0xFFFF8C5A, 0xFF46D2A0, 0xFFFF5F96, 0xFFF0C850};

    /* Color and time. Colors are ARGB ints. */

    /** Linear mix of two ARGB colors, t in [0,1]. */
    public static int mix(int a, int b, float t) {
        // t is clamped, so values outside [0,1] return the endpoint colours.
        t = Math.max(0f, Math.min(1f, t));
        // The alpha is read with an unsigned shift so 0xFF comes out as 255, not negative.
        // Channels truncate: halfway from 0 to 255 gives 127.
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t)) << 24 | ((int) (ar + (br - ar) * t)) << 16
                | ((int) (ag + (bg - ag) * t)) << 8 | (int) (ab + (bb - ab) * t);
    }

    /** Multiply a color's alpha by {@code a}. */
    public static int alpha(int color, float a) {
        int base = color >>> 24;
        // a is clamped to [0,1] and RGB is kept. Alpha 255 times 0.5 gives 127.
        return ((int) (base * Math.max(0f, Math.min(1f, a)))) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Frame-rate-independent exponential smoothing. Call {@code frame()} once per render, then {@code to()} per animated value.
     */
    public static final class Anim {
        /**
         * Keys are matched by equals/hashCode. Entries are never removed, so each distinct key
         * stays for the life of this Anim.
         */
        private final Map<Object, Float> values = new HashMap<>();
        private float dt;

        /** Sets the frame time in seconds, capped at 0.1. */
        public void frame(float seconds) { dt = Math.min(seconds, 0.1f); }

        public float to(Object key, float target, float speed) {
            // The first call for a key returns the target directly, with no animation in.
            float v = values.getOrDefault(key, target);
            // The step fraction is capped at 1, so a large dt*speed lands on the target without
            // overshoot. At dt 0.016 and speed 10, each frame closes 16% of the remaining gap.
            v += (target - v) * Math.min(1f, dt * speed);
            // Snaps once within 0.002 so the value settles exactly instead of approaching forever.
            if (Math.abs(target - v) < 0.002f) v = target;
            values.put(key, v);
            return v;
        }
    }
}
