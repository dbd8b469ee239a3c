package net.minecraft;

/** Stand-in for Minecraft's session (class_320): the signed-in player's name. */
public class class_320 {
    private final String username;

    public class_320(String username) { this.username = username; }

    public String method_1676() { return username; }
}
