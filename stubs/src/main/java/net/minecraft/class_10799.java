package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for Minecraft's render pipelines (class_10799): the named pipelines the GUI draws with. */
public class class_10799 {
    public static final RenderPipeline field_56883 = new RenderPipeline("minecraft:pipeline/gui_textured");
}
