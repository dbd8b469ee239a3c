package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's item (class_1792): an item type known by its identifier, registered in class_7923.field_41178. */
public class class_1792 {
    public final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; class_7923.field_41178.add(id, this); }

    public class_2561 method_63680() { return class_2561.method_43470(class_2378.title(id)); }
    /** Extra tooltip data for a stack; a plain item has none. */
    public Optional<class_5632> method_32346(class_1799 stack) { return Optional.empty(); }
    @Override public String toString() { return id.toString(); }
}
