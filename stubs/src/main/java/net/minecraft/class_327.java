package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's text renderer (class_327): measures and draws text with Java2D fonts (9 units tall,
 * baseline at 7), each read from its font definition on the class path. Text goes through class_5223's visits.
 */
public class class_327 {
    /** How world-space text is layered. */
    public enum class_6415 { field_33994 }

    private static final class_2960 DEFAULT_FONT = class_2960.method_60656("default");
    private static final class_3300 RESOURCES = new class_3300();
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    /** Width of the blank placeholder that stands for an object (such as a head) in text. */
    private static final int OBJECT_WIDTH = 9;
    private final Map<class_2960, Font> fonts = new HashMap<>();

    /** A stretch of text in one style; a null string is an object placeholder. */
    record Run(String text, class_2583 style) {}

    private Font font(class_2583 style) {
        class_2960 id = style.font instanceof class_11719.class_11721 r ? r.id : DEFAULT_FONT;
        Font base = fonts.computeIfAbsent(id, class_327::load);
        return Boolean.TRUE.equals(style.italic) ? base.deriveFont(base.getStyle() | Font.ITALIC) : base;
    }

    /**
     * The font that id's definition (font/PATH.json of its namespace) gives, as the game reads it: a "ttf" provider's
     * file at its size, a "reference" followed to the id it names. minecraft:default, and an id with no definition,
     * is the stand-in's own plain font. A provider's shift (0 in the mod's definitions) and oversample (the sharpness of
     * the game's glyph bitmaps; Java2D draws at the window's resolution) are not read.
     */
    private static Font load(class_2960 id) {
        Optional<class_3298> definition = id.equals(DEFAULT_FONT) ? Optional.empty() : RESOURCES.method_14486(file(id + ".json"));
        if (definition.isEmpty()) return new Font(Font.SANS_SERIF, Font.PLAIN, 9);
        try (InputStream in = definition.get().method_14482()) {
            JsonObject provider = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("providers").get(0).getAsJsonObject();
            if (provider.get("type").getAsString().equals("reference")) return load(class_2960.method_12829(provider.get("id").getAsString()));
            try (InputStream file = RESOURCES.method_14486(file(provider.get("file").getAsString())).orElseThrow().method_14482()) {
                return Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(provider.get("size").getAsFloat());
            }
        } catch (IOException | FontFormatException e) {
            throw new IllegalStateException("font " + id + " does not load", e);
        }
    }

    /** "namespace:name" as the file font/name of that namespace. */
    private static class_2960 file(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        return class_2960.method_60655(parsed.method_12836(), "font/" + parsed.method_12832());
    }

    private static void collect(List<Run> out, StringBuilder b, class_2583[] cur, class_2583 style, int cp) {
        if (cur[0] != null && !cur[0].equals(style) && b.length() > 0) { out.add(new Run(b.toString(), cur[0])); b.setLength(0); }
        cur[0] = style;
        b.appendCodePoint(cp);
    }

    List<Run> runs(class_2561 text) {
        List<Run> out = new ArrayList<>();
        if (!(text instanceof class_5250 m)) return runs(text.getString());
        m.parts(class_2583.field_24360, (s, style) -> {
            if (s == null) { out.add(new Run(null, style)); return; }
            StringBuilder b = new StringBuilder();
            class_2583[] cur = {null};
            class_5223.method_27473(s, 0, style, style, (i, st, cp) -> { collect(out, b, cur, st, cp); return true; });
            if (b.length() > 0) out.add(new Run(b.toString(), cur[0]));
        });
        return out;
    }

    List<Run> runs(String text) {
        List<Run> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        class_2583[] cur = {null};
        class_5223.method_27473(text, 0, class_2583.field_24360, class_2583.field_24360, (i, st, cp) -> { collect(out, b, cur, st, cp); return true; });
        if (b.length() > 0) out.add(new Run(b.toString(), cur[0]));
        return out;
    }

    private float width(Run r) { return r.text == null ? OBJECT_WIDTH : (float) font(r.style).getStringBounds(r.text, FRC).getWidth(); }

    private int width(List<Run> runs) {
        float w = 0;
        for (Run r : runs) w += width(r);
        return (int) Math.ceil(w);
    }

    public int method_1727(String text) { return width(runs(text)); }
    public int method_27525(class_2561 text) { return width(runs(text)); }

    /** The style's colour replaces the given colour's RGB, keeping its alpha. */
    private static int color(Run r, int argb) { return r.style.color == null ? argb : argb & 0xFF000000 | r.style.color; }

    private static int shadowColor(int argb) { return argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2; }

    /** Draws into GUI space (class_332 has set up the transform); the shadow is a darker copy one unit down-right. */
    void draw(Graphics2D g, List<Run> runs, float x, float y, int argb, boolean shadow) {
        for (Run r : runs) {
            if (r.text != null) {
                g.setFont(font(r.style));
                if (shadow) {
                    g.setColor(new Color(shadowColor(color(r, argb)), true));
                    g.drawString(r.text, x + 1, y + 8);
                }
                g.setColor(new Color(color(r, argb), true));
                g.drawString(r.text, x, y + 7);
            }
            x += width(r);
        }
    }

    /** World-space text: one quad per character, on the font's layer (its glyph art is a blank placeholder). */
    public void method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers,
                             class_6415 layerType, int backgroundColor, int light) {
        for (Run r : runs(text)) {
            float w = width(r);
            if (r.text != null) {
                class_2960 id = r.style.font instanceof class_11719.class_11721 f ? f.id : DEFAULT_FONT;
                class_4588 vc = consumers.method_73477(class_12249.method_76002(id));
                int argb = color(r, color);
                float cx = x;
                for (int i = 0; i < r.text.length(); ) {
                    int cp = r.text.codePointAt(i);
                    float cw = (float) font(r.style).getStringBounds(new String(Character.toChars(cp)), FRC).getWidth();
                    if (shadow) quad(vc, matrix, cx + 1, y + 1, cx + cw + 1, y + 9, shadowColor(argb), light);
                    quad(vc, matrix, cx, y, cx + cw, y + 8, argb, light);
                    cx += cw;
                    i += Character.charCount(cp);
                }
            }
            x += w;
        }
    }

    private static void quad(class_4588 vc, Matrix4f m, float x1, float y1, float x2, float y2, int argb, int light) {
        vc.method_22918(m, x1, y1, 0).method_39415(argb).method_22913(0, 0).method_60803(light);
        vc.method_22918(m, x1, y2, 0).method_39415(argb).method_22913(0, 1).method_60803(light);
        vc.method_22918(m, x2, y2, 0).method_39415(argb).method_22913(1, 1).method_60803(light);
        vc.method_22918(m, x2, y1, 0).method_39415(argb).method_22913(1, 0).method_60803(light);
    }
}
