package net.minecraft;

/** Stand-in for Minecraft's hunger manager (class_1702): food level and saturation. */
public class class_1702 {
    public int foodLevel = 20;
    public float saturation = 5f;

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }
}
