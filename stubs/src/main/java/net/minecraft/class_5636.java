package net.minecraft;

/** Stand-in for Minecraft's camera submersion type (class_5636): what the camera is in. */
public enum class_5636 {
    field_27886, field_27888
}
