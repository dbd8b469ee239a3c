package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's GPU device: there is no GPU here, so it hands out encoders that write into image-backed textures. */
public class GpuDevice {
    public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
}
