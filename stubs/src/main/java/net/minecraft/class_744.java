package net.minecraft;

/** Stand-in for Minecraft's movement input (class_744): the player input of the current tick. */
public class class_744 {
    public class_10185 field_54155 = new class_10185(false, false);
}
