package net.minecraft;

/** Stand-in for Minecraft's screen (class_437): the client, size and title, and the input/draw hooks a screen overrides. */
public class class_437 {
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected final class_2561 title;

    protected class_437(class_2561 title) { this.title = title; }

    /** Called by the client when the screen is set or the window resizes. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25432() {}
    public boolean method_25422() { return true; }
    public boolean method_25421() { return true; }
    public void method_25419() { field_22787.method_1507(null); }

    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString());
    }

    public void method_25420(class_332 ctx, int mx, int my, float delta) {
        if (field_22787.field_1687 == null) method_57728(ctx, delta);
        else {
            method_57734(ctx);
            ctx.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
        }
    }

    // The panorama is a blank placeholder: the art isn't here, so a dark sky gradient stands for it.
    protected void method_57728(class_332 ctx, float delta) { ctx.method_25296(0, 0, field_22789, field_22790, 0xFF1A2233, 0xFF0B0F18); }

    // Blur: what is drawn so far, blurred by the menu blur option (0 leaves it sharp).
    protected void method_57734(class_332 ctx) { ctx.blur(field_22787.field_1690.method_57702().method_41753()); }

    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    public boolean method_25406(class_11909 click) { return false; }
    public boolean method_25401(double mx, double my, double horizontal, double vertical) { return false; }
    public boolean method_25400(class_11905 input) { return false; }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    /** The plain vanilla screens draw their content as centred lines of text. */
    void lines(class_332 ctx, String... lines) {
        class_327 tr = field_22787.field_1772;
        int y = field_22790 / 4;
        for (String s : lines) {
            ctx.method_51433(tr, s, (field_22789 - tr.method_1727(s)) / 2, y, 0xFFFFFFFF, true);
            y += 14;
        }
    }

    // One-line text entry for the plain screens: a printable character appends, Backspace removes the last one.
    static String typed(String s, class_11905 in) { int c = in.comp_4793(); return c >= 32 && c != 127 ? s + Character.toString(c) : s; }
    static String erased(String s) { return s.isEmpty() ? s : s.substring(0, s.length() - 1); }
    static boolean enter(class_11908 in) { return in.comp_4795() == 257 || in.comp_4795() == 335; }
}
