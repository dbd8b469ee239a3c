package net.minecraft;

/** Stand-in for Minecraft's end crystal (class_1511). */
public class class_1511 extends class_1297 {
    public class_1511() { super(class_1299.field_6110, 2f, 2f); }
}
