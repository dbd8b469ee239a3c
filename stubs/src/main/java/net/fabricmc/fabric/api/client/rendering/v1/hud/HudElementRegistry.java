package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Stand-in for Fabric API's HUD element registry: elements drawn in order after the vanilla HUD. */
public final class HudElementRegistry {
    private static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(class_2960 id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Called by the client stand-in's HUD each frame. */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        for (HudElement e : ELEMENTS.values()) e.render(context, tickCounter);
    }
}
