package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's render pipeline: a named way of drawing (GUI drawing here ignores it beyond the name). */
public class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    @Override public String toString() { return location; }
}
