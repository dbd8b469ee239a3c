package net.minecraft;

/** Stand-in for Minecraft's own client player (class_746): its movement input and the hand's trailing render rotation. */
public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();
    public float field_3932, field_3931, field_3916, field_3914;

    public class_746(String name) { super(name); }

    /**
     * One tick: the input from the movement keys, sneaking from the sneak key, jump from the jump key, then the step
     * along the view that the player's own tick makes (no blocks stop it).
     */
    @Override public void method_5773() {
        class_315 o = class_310.method_1551().field_1690;
        boolean forward = o.field_1894.method_1434(), back = o.field_1881.method_1434();
        field_3913.field_54155 = new class_10185(forward, back);
        sneaking = o.field_1832.method_1434();
        // Sprinting ends when the player stops going forward, runs into something, or has 6 food or less without being able to fly.
        if (!forward || back || field_5976 || hunger.method_7586() <= 6 && !abilities.field_7478) sprinting = false;
        // A tick's step: 0.1 blocks walking, 0.13 sprinting, 0.03 sneaking, twice the fly speed flying; a jump lifts 0.42.
        float speed = abilities.field_7479 ? abilities.flySpeed * 2 : sprinting ? 0.13F : sneaking ? 0.03F : 0.1F;
        int fw = (forward ? 1 : 0) - (back ? 1 : 0);
        int left = (o.field_1913.method_1434() ? 1 : 0) - (o.field_1849.method_1434() ? 1 : 0);
        double s = Math.sin(Math.toRadians(yaw)), c = Math.cos(Math.toRadians(yaw));
        double vy = onGround && o.field_1903.method_1434() ? 0.42 : velocity.field_1351;
        velocity = new class_243((left * c - fw * s) * speed, vy, (fw * c + left * s) * speed);
        super.method_5773();
        // The hand's render rotation (yaw, last yaw, pitch, last pitch) trails the view, closing half the gap each tick.
        field_3931 = field_3932;
        field_3914 = field_3916;
        field_3932 += (yaw - field_3932) * 0.5F;
        field_3916 += (pitch - field_3916) * 0.5F;
    }

    /** A message to the own player is shown in the chat (the action bar is not drawn here). */
    @Override public void method_7353(class_2561 message, boolean overlay) {
        super.method_7353(message, overlay);
        if (!overlay) class_310.method_1551().inGameHud.chat.method_1812(message);
    }
}
