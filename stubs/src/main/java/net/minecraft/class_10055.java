package net.minecraft;

/** Stand-in for Minecraft's player render state (class_10055): entity id, skin, and which skin overlay layers show. */
public class class_10055 extends class_10042 {
    public int field_53528;
    /** Overlay layers: hat, jacket, right sleeve, left sleeve, right pants, left pants. */
    public boolean field_53543, field_53544, field_53531, field_53530, field_53546, field_53545;
    public SkinTextures field_53520;

    /** The player's skin: its texture and arm model. */
    public record SkinTextures(Texture comp_1626, class_7920 comp_1629) {}
    public record Texture(class_2960 comp_3627) {}
}
