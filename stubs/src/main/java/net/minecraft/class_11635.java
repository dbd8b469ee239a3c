package net.minecraft;

/** Stand-in for Minecraft's debug entry status (class_11635): whether a debug overlay entry is always shown or never. */
public enum class_11635 {
    field_61593, field_61595
}
