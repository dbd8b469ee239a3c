package net.minecraft;

/** Stand-in for Minecraft's own client player (class_746): its movement input and the hand's trailing render rotation. */
public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();
    public float field_3932, field_3931, field_3916, field_3914;

    public class_746(String name) { super(name); }

    /** The hand's render rotation (yaw, last yaw, pitch, last pitch) trails the view, closing half the gap each tick. */
    @Override public void method_5773() {
        super.method_5773();
        field_3931 = field_3932;
        field_3914 = field_3916;
        field_3932 += (yaw - field_3932) * 0.5F;
        field_3916 += (pitch - field_3916) * 0.5F;
    }
}
