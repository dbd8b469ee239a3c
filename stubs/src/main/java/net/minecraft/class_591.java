package net.minecraft;

/** Stand-in for Minecraft's player model (class_591): head, body, arms and legs, pivots in model pixels. */
public class class_591 {
    public final class_630 field_3398 = new class_630(0, 0, 0);    // head
    public final class_630 field_3391 = new class_630(0, 0, 0);    // body
    public final class_630 field_3401 = new class_630(-5, 2, 0);   // right arm
    public final class_630 field_27433 = new class_630(5, 2, 0);   // left arm
    public final class_630 field_3392 = new class_630(-2, 12, 0);  // right leg
    public final class_630 field_3397 = new class_630(2, 12, 0);   // left leg
}
