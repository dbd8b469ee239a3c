package net.minecraft;

/** Stand-in for Minecraft's action result (class_1269); the mod only uses PASS (let the action go on). */
public enum class_1269 { field_5811 }
