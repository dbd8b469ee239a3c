package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Stand-in for Minecraft's draw context (class_332): paints GUI drawing into an ARGB image with Java2D. GUI units are
 * scaled by the window's GUI scale; a 2D matrix stack and a scissor stack apply to every draw. Missing art is blank.
 */
public class class_332 {
    public final BufferedImage image;
    private final double scale;
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(BufferedImage image, double scale) {
        this.image = image;
        this.scale = scale;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    public int method_51421() { return (int) Math.ceil(image.getWidth() / scale); }
    public int method_51443() { return (int) Math.ceil(image.getHeight() / scale); }
    public Matrix3x2fStack method_51448() { return matrices; }

    /** Device transform (GUI scale times the current matrix) and clip, set before each draw. */
    private AffineTransform transform() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(matrices.m00, matrices.m01, matrices.m10, matrices.m11, matrices.m20, matrices.m21));
        return t;
    }

    private Graphics2D prep() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        g.setTransform(transform());
        g.setPaintMode();
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = prep();
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** A vertical gradient from {@code top} to {@code bottom}. */
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D g = prep();
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** Box-blurs the image drawn so far, {@code radius} GUI units each way. */
    public void blur(int radius) {
        int r = (int) Math.round(radius * scale);
        if (r <= 0) return;
        float[] k = new float[2 * r + 1];
        java.util.Arrays.fill(k, 1F / k.length);
        BufferedImage across = new java.awt.image.ConvolveOp(new java.awt.image.Kernel(k.length, 1, k), java.awt.image.ConvolveOp.EDGE_NO_OP, null).filter(image, null);
        new java.awt.image.ConvolveOp(new java.awt.image.Kernel(1, k.length, k), java.awt.image.ConvolveOp.EDGE_NO_OP, null).filter(across, image);
    }

    /** Starts a scissor: later drawing is cut to this rectangle (transformed, and within any enclosing scissor). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = transform().createTransformedShape(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1)).getBounds();
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : r.intersection(outer));
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        renderer.draw(prep(), renderer.runs(text), x, y, color, shadow);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        renderer.draw(prep(), renderer.runs(text), x, y, color, shadow);
    }

    /** The pixels of the texture registered under {@code id}, or null when there is none (drawn blank). */
    private static BufferedImage texture(class_2960 id) {
        class_1044 tex = class_310.method_1551().method_1531().method_4619(id);
        GpuTexture gpu = tex == null ? null : tex.method_68004();
        return gpu == null || gpu.isClosed() ? null : gpu.image();
    }

    /**
     * Draws the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture into (x, y, width, height),
     * its colours multiplied by the ARGB {@code color}.
     */
    public void method_25293(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        BufferedImage img = texture(id);
        if (img == null) return;
        float sx = img.getWidth() / (float) textureWidth, sy = img.getHeight() / (float) textureHeight;
        int u1 = Math.round(u * sx), v1 = Math.round(v * sy);
        int u2 = Math.round((u + regionWidth) * sx), v2 = Math.round((v + regionHeight) * sy);
        u1 = Math.max(0, Math.min(u1, img.getWidth())); u2 = Math.max(u1, Math.min(u2, img.getWidth()));
        v1 = Math.max(0, Math.min(v1, img.getHeight())); v2 = Math.max(v1, Math.min(v2, img.getHeight()));
        if (u2 == u1 || v2 == v1) return;
        BufferedImage part = img.getSubimage(u1, v1, u2 - u1, v2 - v1);
        if (color != -1) {
            float[] k = {(color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f};
            BufferedImage copy = new BufferedImage(part.getWidth(), part.getHeight(), BufferedImage.TYPE_INT_ARGB);
            copy.getGraphics().drawImage(part, 0, 0, null);
            part = new RescaleOp(k, new float[4], null).filter(copy, null);
        }
        prep().drawImage(part, x, y, width, height, null);
    }

    /** A GUI sprite: the picture "textures/gui/sprites/PATH.png" of the sprite's namespace, stretched to the box. */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        class_2960 id = class_2960.method_60655(sprite.method_12836(), "textures/gui/sprites/" + sprite.method_12832() + ".png");
        method_25293(pipeline, id, x, y, 0, 0, width, height, width, height, width, height, -1);
    }

    /** An item in a 16x16 slot; item art is a blank placeholder here. */
    public void method_51427(class_1799 stack, int x, int y) {}

    /** The stack size in the slot's bottom-right corner, when more than one. */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        method_51433(renderer, count, x + 19 - 2 - renderer.method_1727(count), y + 6 + 3, 0xFFFFFFFF, true);
    }

    /** A tooltip beside the pointer on a dark panel: the name, then the component the tooltip callback makes of the data. */
    public void tooltip(class_327 font, class_2561 name, java.util.Optional<class_5632> data, int x, int y) {
        class_5684 extra = data.map(d -> net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback.EVENT.invoker().getComponent(d)).orElse(null);
        if (data.isPresent() && extra == null) throw new IllegalArgumentException("Unknown tooltip data: " + data.get());
        int w = Math.max(font.method_27525(name), extra == null ? 0 : extra.method_32664(font)), h = 10 + (extra == null ? 0 : extra.method_32661(font));
        x += 12;
        y -= 12;
        method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        method_51439(font, name, x, y, 0xFFFFFFFF, true);
        if (extra != null) extra.method_32666(font, x, y + 10, w, h - 10, this);
    }
}
