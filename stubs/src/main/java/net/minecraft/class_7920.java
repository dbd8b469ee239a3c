package net.minecraft;

/** Stand-in for Minecraft's skin model type (class_7920): wide (classic) or slim arms. */
public enum class_7920 {
    /** Wide arms; the mod names only the slim constant. */
    WIDE,
    field_41122
}
