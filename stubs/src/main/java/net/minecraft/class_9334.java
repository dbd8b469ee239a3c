package net.minecraft;

/** Stand-in for Minecraft's data component types (class_9334); each constant is a component type whose value is a T. */
public class class_9334<T> {
    public static final class_9334<class_9288> field_49622 = new class_9334<>();
}
