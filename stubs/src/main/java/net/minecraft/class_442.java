package net.minecraft;

/** Stand-in for Minecraft's title screen (class_442): the panorama placeholder, the game's name and version; Esc does not close it. */
public class class_442 extends class_437 {
    private final boolean fade;
    private long shownAt;

    public class_442() { this(false); }

    public class_442(boolean fade) {
        super(class_2561.method_43470("Minecraft"));
        this.fade = fade;
    }

    @Override public boolean method_25422() { return false; }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        if (shownAt == 0) shownAt = System.currentTimeMillis();
        method_57728(ctx, delta);
        lines(ctx, title.getString(), "Java Edition " + class_155.method_16673().comp_4025());
        // With fade on, the screen comes up from black over the first second.
        float left = fade ? 1 - Math.min(1, (System.currentTimeMillis() - shownAt) / 1000f) : 0;
        if (left > 0) ctx.method_25294(0, 0, field_22789, field_22790, (int) (left * 255) << 24);
    }
}
