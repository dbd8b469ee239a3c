package net.minecraft;

/** Stand-in for Minecraft's tooltip data (class_5632): what an item offers to draw in its tooltip. */
public interface class_5632 {
}
