package net.minecraft;

/** Stand-in for Minecraft's block outline render state (class_12074); the outline drawn is the unit block at the given offset. */
public class class_12074 {
}
