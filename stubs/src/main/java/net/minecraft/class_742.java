package net.minecraft;

/** Stand-in for Minecraft's client-side player (class_742): a player as the client sees it, with its field-of-view multiplier. */
public class class_742 extends class_1657 {
    public class_742(String name) { super(name); }

    /** FOV multiplier: 1, widened while sprinting by fovEffectScale. */
    public float method_3118(boolean firstPerson, float fovEffectScale) {
        float f = method_5624() ? 1.15f : 1f;
        return 1f + (f - 1f) * fovEffectScale;
    }
}
