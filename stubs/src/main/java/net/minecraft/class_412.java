package net.minecraft;

/** Stand-in for Minecraft's connecting screen (class_412): shows the address being joined; Esc goes back to the parent. */
public class class_412 extends class_437 {
    private final class_437 parent;
    private final class_639 address;
    private final class_642 info;

    private class_412(class_437 parent, class_639 address, class_642 info) {
        super(class_2561.method_43470("Connecting"));
        this.parent = parent;
        this.address = address;
        this.info = info;
    }

    // cookies: stored cookies handed over on transfer; the mod passes null and nothing reads them.
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, Object cookies) {
        client.method_1507(new class_412(parent, address, info));
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, "Connecting to " + info.field_3752, address.host + ":" + address.port);
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
