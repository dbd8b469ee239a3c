package net.minecraft;

/** Stand-in for Minecraft's block view (class_1920): something blocks can be read from, such as a world. */
public interface class_1920 {
}
