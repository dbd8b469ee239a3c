package net.minecraft;

/** Stand-in for Minecraft's primed TNT (class_1541): its fuse in ticks. */
public class class_1541 extends class_1297 {
    public int fuse = 80;

    public class_1541() { super(class_1299.field_6063, 0.98f, 0.98f); }

    public int method_6969() { return fuse; }

    /** One tick: the fuse burns down; at 0 the TNT is gone (the explosion is the server's part). */
    @Override public void method_5773() {
        super.method_5773();
        if (--fuse <= 0) removed = true;
    }
}
