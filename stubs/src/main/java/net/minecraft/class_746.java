package net.minecraft;

/** Stand-in for Minecraft's own client player (class_746): its movement input and the hand's trailing render rotation. */
public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();
    public float field_3932, field_3931, field_3916, field_3914;

    public class_746(String name) { super(name); }

    /** The held movement keys walk the player (0.2 a tick along its yaw); jump lifts it off the ground (0.42 up). */
    @Override public void method_5773() {
        class_315 o = class_310.method_1551().field_1690;
        int fw = (o.field_1894.method_1434() ? 1 : 0) - (o.field_1881.method_1434() ? 1 : 0);
        int left = (o.field_1913.method_1434() ? 1 : 0) - (o.field_1849.method_1434() ? 1 : 0);
        double s = Math.sin(Math.toRadians(yaw)), c = Math.cos(Math.toRadians(yaw));
        double vy = onGround && o.field_1903.method_1434() ? 0.42 : velocity.field_1351;
        velocity = new class_243((left * c - fw * s) * 0.2, vy, (fw * c + left * s) * 0.2);
        super.method_5773();
    }
}
