package net.minecraft;

/** Stand-in for Minecraft's item render state (class_10444): the stack it draws, filled in by the item model manager. */
public class class_10444 {
    public class_1799 stack = class_1799.field_8037;

    public boolean method_65606() { return stack.method_7960(); }
    public boolean method_65608() { return stack.method_7909() instanceof class_1747; }

    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int seed) {
        queue.submit(matrices, null, stack, light, overlay, -1);
        // A stack with a glint gets it drawn over it, from the glint texture.
        if (stack.method_7958()) queue.submit(matrices, class_12249.named("glint", class_2960.method_60656("textures/misc/enchanted_glint_item.png")), stack, light, overlay, -1);
    }
}
