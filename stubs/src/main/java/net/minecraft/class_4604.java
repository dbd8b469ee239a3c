package net.minecraft;

/** Stand-in for Minecraft's view frustum (class_4604); no culling volume is modelled. */
public class class_4604 {
}
