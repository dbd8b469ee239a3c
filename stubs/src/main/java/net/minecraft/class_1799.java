package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's item stack (class_1799): item, count, damage, glint and data components. */
public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792(class_2960.method_60656("air")), 0);

    private final class_1792 item;
    public int count, damage, maxDamage;
    /** Set for enchanted stacks. */
    public boolean glint;
    public final Map<class_9334<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }
    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

    public class_1792 method_7909() { return item; }
    /**
     * Only the count decides emptiness in this stub, while Minecraft also treats a stack of air as
     * empty.
     */
    public boolean method_7960() { return count <= 0; }
    public int method_7947() { return count; }
    public boolean method_31574(class_1792 other) { return item == other; }
    public boolean method_31573(class_3489 tag) { return tag.contains(item.id); }
    public boolean method_7963() { return maxDamage > 0; }
    public int method_7936() { return maxDamage; }
    public int method_7919() { return damage; }
    public boolean method_7958() { return glint; }
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9334<T> type) { return (T) components.get(type); }
}
