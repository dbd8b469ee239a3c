package net.minecraft;

/** Stand-in for Minecraft's block (class_2248): a block type with its identifier and default state, registered in class_7923.field_41175. */
public class class_2248 {
    private final class_2680 defaultState;

    public class_2248(class_2960 id, int luminance) { defaultState = new class_2680(this, luminance); class_7923.field_41175.add(id, this); }

    public class_2680 method_9564() { return defaultState; }
    /** The block an item places, or null for items that place none. */
    public static class_2248 method_9503(class_1792 item) { return item instanceof class_1747 b ? b.method_7711() : null; }
}
