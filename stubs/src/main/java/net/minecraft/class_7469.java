package net.minecraft;

/** Stand-in for Minecraft's message signature (class_7469): the signature bytes a chat message came with. */
public class class_7469 {
    final byte[] data;

    public class_7469(byte[] data) { this.data = data; }
}
