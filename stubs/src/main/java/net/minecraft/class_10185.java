package net.minecraft;

/** Stand-in for Minecraft's player input (class_10185): the movement keys held this tick. */
public record class_10185(boolean comp_3159, boolean comp_3160) {
}
