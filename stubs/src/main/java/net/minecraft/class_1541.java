package net.minecraft;

/** Stand-in for Minecraft's primed TNT (class_1541): its fuse in ticks. */
public class class_1541 extends class_1297 {
    public int fuse = 80;

    public class_1541() { super(class_1299.field_6063, 0.98f, 0.98f); }

    public int method_6969() { return fuse; }
}
