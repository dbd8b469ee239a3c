package net.minecraft;

/** Stand-in for Minecraft's ChunkSectionPos (class_4076): block to 16-block section coordinates. */
public class class_4076 {
    public static int method_18675(int coord) { return coord >> 4; }
}
