package net.minecraft;

/** Stand-in for Minecraft's shulker box block (class_2480). */
public class class_2480 extends class_2248 {
    public class_2480(class_2960 id) { super(id, 0); }
}
