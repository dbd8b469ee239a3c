package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;

import net.minecraft.class_1011;

/** Stand-in for Minecraft's command encoder: uploads an image's pixels into a texture. */
public class CommandEncoder {
    public void writeToTexture(GpuTexture texture, class_1011 image) {
        BufferedImage src = image.image(), dst = texture.image();
        int w = Math.min(src.getWidth(), dst.getWidth()), h = Math.min(src.getHeight(), dst.getHeight());
        dst.setRGB(0, 0, w, h, src.getRGB(0, 0, w, h, null, 0, w), 0, w);
    }
}
