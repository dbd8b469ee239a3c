package net.minecraft;

/** Stand-in for Minecraft's language manager (class_1076): the language in use (no language files are loaded here). */
public class class_1076 {
    public String language = "en_us";
}
