package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's RenderSystem: holds the device once the start code has made one. */
public class RenderSystem {
    private static GpuDevice device;

    /** Called by the start code once the window exists. */
    public static void initRenderer() { device = new GpuDevice(); }

    public static GpuDevice tryGetDevice() { return device; }

    public static GpuDevice getDevice() {
        if (device == null) throw new IllegalStateException("Can't getDevice() before it was initialized");
        return device;
    }
}
