package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's window (class_1041): a real GLFW window with no GL context, its framebuffer size and GUI scale,
 * and the keys held down in it (from the window's own input and from the start's typed commands).
 */
public class class_1041 {
    private final long handle;
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
    private int width, height;
    private double scale;

    public class_1041(int width, int height, String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open a window");
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        resize(w[0], h[0]);
        GLFW.glfwSetFramebufferSizeCallback(handle, (win, fw, fh) -> resize(fw, fh));
        GLFW.glfwSetKeyCallback(handle, (win, key, scancode, action, mods) -> {
            if (action != GLFW.GLFW_REPEAT) setKey(key, action == GLFW.GLFW_PRESS);
        });
    }

    public void setKey(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }

    /** The GUI scale is the largest whole number that keeps at least 320x240 GUI units. */
    private void resize(int w, int h) {
        width = w;
        height = h;
        int s = 1;
        while (w / (s + 1) >= 320 && h / (s + 1) >= 240) s++;
        scale = s;
    }

    public long method_4490() { return handle; }
    public double method_4495() { return scale; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
}
