package net.minecraft;

/** Stand-in for Minecraft's client-side player (class_742): a player as the client sees it, with its field-of-view multiplier. */
public class class_742 extends class_1657 {
    /** The skin texture the client registered for this player, and whether it has slim arms. */
    public class_2960 skin = class_2960.method_60656("textures/entity/player/wide/steve.png");
    public boolean slim;

    public class_742(String name) { super(name); }

    /** FOV multiplier: 1, widened while sprinting by fovEffectScale. */
    public float method_3118(boolean firstPerson, float fovEffectScale) {
        float f = method_5624() ? 1.15f : 1f;
        return 1f + (f - 1f) * fovEffectScale;
    }
}
