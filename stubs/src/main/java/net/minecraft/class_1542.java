package net.minecraft;

/** Stand-in for Minecraft's dropped item entity (class_1542): the stack it carries. */
public class class_1542 extends class_1297 {
    public class_1799 stack;

    public class_1542(class_1799 stack) { super(class_1299.field_6052, 0.25f, 0.25f); this.stack = stack; }

    public class_1799 method_6983() { return stack; }
}
