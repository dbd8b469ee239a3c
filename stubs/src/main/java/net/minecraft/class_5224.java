package net.minecraft;

/** Stand-in for Minecraft's character visitor (class_5224): takes one code point with its index and style; false stops the visit. */
@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
