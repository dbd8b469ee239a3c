package net.minecraft;

/** Stand-in for Minecraft's living entity render state (class_10042): death time, type, hurt flag, head angles. */
public class class_10042 extends class_10017 {
    /** Ticks since death (0 while alive). */
    public float field_53449;
    public class_1299<?> field_58171;
    public boolean hurt;
    public float headYaw, pitch;
}
