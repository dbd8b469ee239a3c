package net.minecraft;

/** Stand-in for Minecraft's item display context (class_811): how an item is being shown. */
public enum class_811 {
    field_4319
}
