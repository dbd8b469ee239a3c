package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's key binding (class_304): an action bound to a key or mouse button, pressed or not. */
public class class_304 {
    public final String name;
    public final int code;
    public final boolean mouse;
    private boolean pressed;
    private int presses;

    public class_304(String name, int code, boolean mouse) { this.name = name; this.code = code; this.mouse = mouse; }

    /** Set by the client's input handling when its key or button goes down or up. */
    public void setPressed(boolean pressed) { if (pressed && !this.pressed) presses++; this.pressed = pressed; }
    /** Whether it went down since last asked; each press is answered once. */
    public boolean method_1436() { if (presses == 0) return false; presses--; return true; }
    public boolean method_1434() { return pressed; }

    static class_304 key(String name, int code) { return new class_304(name, code, false); }
    static class_304 button(String name) { return new class_304(name, name.equals("key.attack") ? GLFW.GLFW_MOUSE_BUTTON_LEFT : GLFW.GLFW_MOUSE_BUTTON_RIGHT, true); }
}
