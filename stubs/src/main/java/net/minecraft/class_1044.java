package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

/** Stand-in for Minecraft's texture (class_1044): owns a GPU texture; closing releases it. */
public abstract class class_1044 implements AutoCloseable {
    protected GpuTexture texture;

    public GpuTexture method_68004() { return texture; }

    @Override public void close() { if (texture != null) texture.close(); texture = null; }
}
