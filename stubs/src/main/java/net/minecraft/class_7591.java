package net.minecraft;

/** Stand-in for Minecraft's message indicator (class_7591): the coloured bar drawn beside a chat message. */
public class class_7591 {
    final int color;

    public class_7591(int color) { this.color = color; }
}
