package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's chat HUD (class_338): received messages (newest first), the lines shown, and drawing them. */
public class class_338 {
    private final class_310 client;
    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303> visible = new ArrayList<>();

    public class_338(class_310 client) { this.client = client; }

    /** A message as the server sends it, with no signature or indicator. */
    public void method_1812(class_2561 message) { method_44811(message, null, null); }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        class_303 line = new class_303(client.inGameHud.ticks, message, signature, indicator);
        method_1815(line);
        method_58744(line);
    }

    private void method_58744(class_303 line) {
        field_2061.add(0, line);
        while (field_2061.size() > 100) field_2061.remove(field_2061.size() - 1);
    }

    private void method_1815(class_303 line) {
        visible.add(0, line);
        while (visible.size() > 100) visible.remove(visible.size() - 1);
    }

    /** Rebuilds the shown lines from the logged messages. */
    protected void method_44813() {
        visible.clear();
        for (int i = field_2061.size() - 1; i >= 0; i--) method_1815(field_2061.get(i));
    }

    /** Clears the chat; no sent-message history is kept here, so clearHistory changes nothing more. */
    public void method_1808(boolean clearHistory) {
        visible.clear();
        field_2061.clear();
    }

    /** Draws up to 10 lines younger than 200 ticks above the hotbar, fading out over their last 20 ticks. */
    public void method_1805(class_332 ctx, int ticks) {
        int bottom = ctx.method_51443() - 40;
        for (int i = 0; i < Math.min(10, visible.size()); i++) {
            class_303 line = visible.get(i);
            int age = ticks - line.tick;
            if (age >= 200) continue;
            float a = Math.min(1f, (200 - age) / 20f);
            int y = bottom - i * 9;
            ctx.method_25294(0, y - 9, 324, y, (int) (0x80 * a) << 24);
            if (line.indicator != null) ctx.method_25294(0, y - 9, 2, y, (int) (0xFF * a) << 24 | line.indicator.color & 0xFFFFFF);
            ctx.method_51439(client.field_1772, line.content, 4, y - 8, (int) (0xFF * a) << 24 | 0xFFFFFF, true);
        }
    }
}
