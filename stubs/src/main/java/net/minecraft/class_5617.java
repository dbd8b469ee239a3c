package net.minecraft;

/** Stand-in for Minecraft's entity renderer factory; only its context type is named. */
public interface class_5617 {
    /** The context renderers are built with. */
    class class_5618 {
    }
}
