package net.minecraft;

/** Stand-in for Minecraft's player abilities (class_1656): whether the player may fly, and the fly speed. */
public class class_1656 {
    public boolean field_7478;
    /** Whether the player is flying now (field_7478: whether it may). */
    public boolean field_7479;
    public float flySpeed = 0.05f;

    public void method_7248(float speed) { flySpeed = speed; }
}
