package net.minecraft;

/** Stand-in for Minecraft's entity pose (class_4050); entities here only stand. */
public enum class_4050 { field_18076 }
