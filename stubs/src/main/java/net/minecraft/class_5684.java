package net.minecraft;

/** Stand-in for Minecraft's tooltip component (class_5684): a tooltip part with a height, width and drawing. */
public interface class_5684 {
    int method_32661(class_327 textRenderer);
    int method_32664(class_327 textRenderer);
    void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 ctx);
}
