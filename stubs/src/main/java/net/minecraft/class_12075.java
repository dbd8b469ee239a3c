package net.minecraft;

/** Stand-in for Minecraft's camera render state (class_12075); the renderers take it but read nothing from it. */
public class class_12075 {
}
