package net.minecraft;

/** Stand-in for Minecraft's input util (class_3675): whether a key is held down in the window. */
public class class_3675 {
    public static boolean method_15987(class_1041 window, int key) { return window.isKeyDown(key); }
}
