package net.minecraft;

/** Stand-in for Minecraft's shared constants (class_155): the game version the stand-in plays. */
public class class_155 {
    private static final Version VERSION = new Version("1.21.9");

    public static Version method_16673() { return VERSION; }

    /** The game version; comp_4025 is its name. */
    public record Version(String comp_4025) {}
}
