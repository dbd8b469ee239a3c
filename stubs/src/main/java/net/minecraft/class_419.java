package net.minecraft;

/** Stand-in for Minecraft's disconnected screen (class_419): a title and the reason; Esc goes back to the parent. */
public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString(), reason.getString());
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
