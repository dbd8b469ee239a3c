package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's registry entry (class_6880): a registered value with its optional registry key. */
public record class_6880<T>(T comp_349, Optional<class_5321<T>> method_40230) {
}
