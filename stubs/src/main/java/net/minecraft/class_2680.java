package net.minecraft;

/** Stand-in for Minecraft's block state (class_2680): its block and light level. */
public class class_2680 {
    private final class_2248 block;
    private final int luminance;

    public class_2680(class_2248 block, int luminance) { this.block = block; this.luminance = luminance; }

    public class_2248 method_26204() { return block; }
    public int method_26213() { return luminance; }
    public boolean method_26164(class_3481 tag) { return tag.contains(class_7923.field_41175.method_10221(block)); }
}
