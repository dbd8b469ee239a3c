package net.minecraft;

/** Stand-in for Minecraft's formatting codes (class_124): a "§" code character and the colour it sets. */
public enum class_124 {
    field_1080('7', 0xAAAAAA);

    final char code;
    final int color;

    class_124(char code, int color) { this.code = code; this.color = color; }

    /** The formatting for a "§" code character, or null when there is none. */
    static class_124 byCode(char c) {
        for (class_124 f : values()) if (f.code == Character.toLowerCase(c)) return f;
        return null;
    }
}
