/*
 * Holds the client's key bindings and options as fields with fixed starting values; unlike the
 * game's options class, nothing here is loaded from or saved to an options file.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's game options (class_315): key bindings, perspective, HUD hidden and the option values the mod reads. */
public class class_315 {
    public final class_304 field_1894 = class_304.key("key.forward", GLFW.GLFW_KEY_W);
    public final class_304 field_1913 = class_304.key("key.left", GLFW.GLFW_KEY_A);
    public final class_304 field_1881 = class_304.key("key.back", GLFW.GLFW_KEY_S);
    public final class_304 field_1849 = class_304.key("key.right", GLFW.GLFW_KEY_D);
    public final class_304 field_1903 = class_304.key("key.jump", GLFW.GLFW_KEY_SPACE);
    public final class_304 field_1886 = class_304.button("key.attack");
    /** Sneak: with the toggle option on, each press flips it and a release leaves it. */
    public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, false) {
        @Override public void setPressed(boolean down) {
            if (!sneakToggled.method_41753()) super.setPressed(down);
            else if (down) super.setPressed(!method_1434());
        }
    };
    public final class_304 field_1904 = class_304.button("key.use");
    public final class_304 field_1822 = class_304.key("key.inventory", GLFW.GLFW_KEY_E);
    public final class_304[] field_1852 = new class_304[9];
    { for (int i = 0; i < 9; i++) field_1852[i] = class_304.key("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i); }
    /** Whether the HUD is hidden (F1). */
    public boolean field_1842;
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> fov = new class_7172<>("fov", 70);
    private final class_7172<Integer> menuBackgroundBlurriness = new class_7172<>("menu_blur", 5);
    private final class_7172<Boolean> sneakToggled = new class_7172<>("toggle_sneak", false);
    private final class_7172<Boolean> fullscreen = new class_7172<>("fullscreen", false);
    /**
     * There is no setter here, so this stays true.
     */
    private boolean nativeTransport = true;
    private final class_7172<Double> gamma = new class_7172<>("gamma", 0.5);
    /** Render distance in chunks. */
    public int viewDistance = 12;

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<Integer> method_57702() { return menuBackgroundBlurriness; }
    public class_7172<Boolean> method_42449() { return sneakToggled; }
    public class_7172<Boolean> method_42447() { return fullscreen; }
    public boolean method_1639() { return nativeTransport; }
    public class_7172<Double> method_42473() { return gamma; }
}
