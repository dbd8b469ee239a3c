package abyss.client.module;

import abyss.client.setting.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Base of every module: a name, a category, an on / off state, a key and settings. */
public abstract class Module {
    protected static final class_310 mc = class_310.method_1551();

    private final String name;
    private final String description;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean enabled;
    // negative means unbound
    private int key = -1;

    protected Module(String name, String description, Category category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    protected <S extends Setting<?>> S add(S setting) {
        settings.add(setting);
        return setting;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public Category getCategory() { return category; }
    public List<Setting<?>> getSettings() { return Collections.unmodifiableList(settings); }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public boolean isEnabled() { return enabled; }

    /** onEnable / onDisable run only when the state really changes. */
    public void setEnabled(boolean on) {
        if (on == enabled) return;
        enabled = on;
        if (on) onEnable();
        else onDisable();
    }

    public void toggle() { setEnabled(!enabled); }

    public void onEnable() {}
    public void onDisable() {}
    public void onTick() {}
    public void onAttack(class_1297 target) {}
    public void onRenderHud(class_332 ctx) {}

    /** One HUD line, or null for none. */
    public String hudText() { return null; }

    /** The HUD lines; by default the one from hudText. */
    public List<String> hudLines() {
        String t = hudText();
        return t == null ? List.of() : List.of(t);
    }
}
