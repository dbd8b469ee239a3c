package com.mojang.blaze3d.textures;

import java.awt.image.BufferedImage;

/** Stand-in for Minecraft's GPU texture: with no GPU, its memory is an ARGB image that GUI drawing reads. */
public class GpuTexture implements AutoCloseable {
    private final String label;
    private final BufferedImage image;
    private boolean closed;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() { return image; }
    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }
    @Override public String toString() { return label; }
}
