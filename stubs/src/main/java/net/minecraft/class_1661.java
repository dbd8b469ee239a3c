package net.minecraft;

/** Stand-in for Minecraft's player inventory (class_1661): 36 slots (0-8 the hotbar) and the selected hotbar slot. */
public class class_1661 {
    public final class_1799[] stacks = new class_1799[36];
    public int selected;

    public class_1661() { java.util.Arrays.fill(stacks, class_1799.field_8037); }

    public int method_5439() { return stacks.length; }
    public class_1799 method_5438(int slot) { return stacks[slot]; }
    public int method_67532() { return selected; }
}
