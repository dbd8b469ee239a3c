package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's in-game HUD (class_329): draws the hotbar, crosshair, effects, titles, boss bars, sidebar, player list and chat. */
public class class_329 {
    private static final class_2960 VIGNETTE = class_2960.method_60656("textures/misc/vignette.png");
    private static final class_2960 HOTBAR = class_2960.method_60656("hud/hotbar");
    private static final class_2960 HOTBAR_SELECTION = class_2960.method_60656("hud/hotbar_selection");
    private static final class_2960 CROSSHAIR = class_2960.method_60656("hud/crosshair");
    private static final class_2960 EFFECT_BACKGROUND = class_2960.method_60656("hud/effect_background");

    private final class_310 client;
    public final class_338 chat;
    /** HUD ticks, advanced by method_1821. */
    public int ticks;
    /** What the server has put on screen: a title and subtitle (null when none), boss bar names, sidebar lines. */
    public class_2561 title, subtitle;
    public final List<class_2561> bossBars = new ArrayList<>(), sidebar = new ArrayList<>();

    public class_329(class_310 client) {
        this.client = client;
        this.chat = new class_338(client);
    }

    public void method_1821() { ticks++; }

    /** One frame of the HUD; nothing but the chat is drawn while the options hide the HUD. */
    public void method_1753(class_332 ctx, class_9779 tickCounter) {
        if (client.field_1724 != null && !client.field_1690.field_1842) {
            method_1735(ctx, client.method_1560());
            method_1759(ctx, tickCounter);
            method_1736(ctx, tickCounter);
            method_1765(ctx, tickCounter);
            method_70837(ctx, tickCounter);
            method_55803(ctx, tickCounter);
            method_55801(ctx, tickCounter);
            // Tab is read straight from the window, so rebinding the player-list key does nothing
            // here, unlike Minecraft, which follows that key binding.
            if (client.method_22683() != null && class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_TAB)) method_55804(ctx, tickCounter);
            // Fabric API's HUD elements are drawn after the vanilla pieces.
            HudElementRegistry.renderAll(ctx, tickCounter);
        }
        chat.method_1805(ctx, ticks);
    }

    private void method_1735(class_332 ctx, class_1297 entity) {
        int w = ctx.method_51421(), h = ctx.method_51443();
        // The entity is ignored and the tint is fixed, unlike Minecraft, whose vignette darkens
        // with the light level and the world border.
        ctx.method_25293(class_10799.field_56883, VIGNETTE, 0, 0, 0, 0, w, h, w, h, w, h, 0x40FFFFFF);
    }

    private void method_1759(class_332 ctx, class_9779 tickCounter) {
        class_1661 inv = client.field_1724.method_31548();
        int x = ctx.method_51421() / 2 - 91, y = ctx.method_51443() - 22;
        ctx.method_52706(class_10799.field_56883, HOTBAR, x, y, 182, 22);
        ctx.method_52706(class_10799.field_56883, HOTBAR_SELECTION, x - 1 + inv.method_67532() * 20, y - 1, 24, 23);
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inv.method_5438(i);
            ctx.method_51427(stack, x + 3 + i * 20, y + 3);
            ctx.method_51431(client.field_1772, stack, x + 3 + i * 20, y + 3);
        }
    }

    private void method_1736(class_332 ctx, class_9779 tickCounter) {
        // Always drawn here, while Minecraft shows the crosshair only in first person.
        ctx.method_52706(class_10799.field_56883, CROSSHAIR, (ctx.method_51421() - 15) / 2, (ctx.method_51443() - 15) / 2, 15, 15);
    }

    /** One 24x24 slot per active effect along the top right; the effect art is a blank placeholder. */
    private void method_1765(class_332 ctx, class_9779 tickCounter) {
        int x = ctx.method_51421();
        for (class_1293 effect : client.field_1724.method_6026()) {
            x -= 25;
            ctx.method_52706(class_10799.field_56883, EFFECT_BACKGROUND, x, 1, 24, 24);
        }
    }

    private void method_70837(class_332 ctx, class_9779 tickCounter) {
        int y = 12;
        for (class_2561 name : bossBars) {
            int w = client.field_1772.method_27525(name);
            ctx.method_51439(client.field_1772, name, (ctx.method_51421() - w) / 2, y - 9, 0xFFFFFFFF, true);
            // Always a full red bar, unlike Minecraft, which fills it to the boss's progress in
            // its colour.
            ctx.method_25294(ctx.method_51421() / 2 - 91, y, ctx.method_51421() / 2 + 91, y + 5, 0xFFB02E26);
            y += 19;
        }
    }

    private void method_55803(class_332 ctx, class_9779 tickCounter) {
        if (sidebar.isEmpty()) return;
        int w = 0;
        for (class_2561 line : sidebar) w = Math.max(w, client.field_1772.method_27525(line));
        int x = ctx.method_51421() - w - 3, y = ctx.method_51443() / 2 - sidebar.size() * 9 / 2;
        ctx.method_25294(x - 2, y, ctx.method_51421() - 1, y + sidebar.size() * 9, 0x50000000);
        for (int i = 0; i < sidebar.size(); i++) ctx.method_51439(client.field_1772, sidebar.get(i), x, y + i * 9, 0xFFFFFFFF, false);
    }

    private void method_55801(class_332 ctx, class_9779 tickCounter) {
        // A title stays until set to null, with no fade timing as in Minecraft.
        if (title == null) return;
        var m = ctx.method_51448();
        m.pushMatrix();
        m.translate(ctx.method_51421() / 2f, ctx.method_51443() / 2f);
        m.scale(4, 4);
        ctx.method_51439(client.field_1772, title, -client.field_1772.method_27525(title) / 2, -10, 0xFFFFFFFF, true);
        m.popMatrix();
        if (subtitle == null) return;
        m.pushMatrix();
        m.translate(ctx.method_51421() / 2f, ctx.method_51443() / 2f);
        m.scale(2, 2);
        ctx.method_51439(client.field_1772, subtitle, -client.field_1772.method_27525(subtitle) / 2, 5, 0xFFFFFFFF, true);
        m.popMatrix();
    }

    /** The player list: one row per entry the network handler knows. */
    private void method_55804(class_332 ctx, class_9779 tickCounter) {
        class_634 handler = client.method_1562();
        if (handler == null) return;
        List<String> names = new ArrayList<>();
        for (class_640 e : handler.method_2880()) names.add(e.method_2966().name());
        int w = 80;
        for (String n : names) w = Math.max(w, client.field_1772.method_1727(n) + 4);
        int x = (ctx.method_51421() - w) / 2, y = 10;
        ctx.method_25294(x - 1, y - 1, x + w + 1, y + names.size() * 9, 0x80000000);
        for (int i = 0; i < names.size(); i++) ctx.method_51433(client.field_1772, names.get(i), x + 2, y + i * 9, 0xFFFFFFFF, true);
    }
}
