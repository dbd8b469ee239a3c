package net.minecraft;

/** Stand-in for Minecraft's class_3966. */
public class class_3966 {
}
