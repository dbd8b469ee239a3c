package net.minecraft;

/** Stand-in for Minecraft's registry key (class_5321): the identifier a registered value is known by. */
public record class_5321<T>(class_2960 method_29177) {
}
