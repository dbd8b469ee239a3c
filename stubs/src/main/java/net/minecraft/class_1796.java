package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's item cooldown manager (class_1796): per item, the tick a cooldown started and ends, against a tick counter. */
public class class_1796 {
    public record Entry(int start, int end) {}

    public final Map<class_1792, Entry> entries = new HashMap<>();
    public int tick;

    public boolean method_7904(class_1799 stack) { return method_7905(stack, 0f) > 0f; }

    /** Fraction of the cooldown still left, 0 when there is none. */
    public float method_7905(class_1799 stack, float tickDelta) {
        Entry e = entries.get(stack.method_7909());
        if (e == null || e.end <= e.start) return 0f;
        float left = e.end - (tick + tickDelta);
        return left <= 0 ? 0f : Math.min(1f, left / (e.end - e.start));
    }
}
