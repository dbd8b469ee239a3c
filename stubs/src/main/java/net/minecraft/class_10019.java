package net.minecraft;

/** Stand-in for Minecraft's end crystal render state (class_10019); its spin and bob go by the age. */
public class class_10019 extends class_10017 {
}
