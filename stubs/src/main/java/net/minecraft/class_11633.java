package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's debug entry list (class_11633): each debug overlay entry's status; an unset entry is never shown. */
public class class_11633 {
    private final Map<class_2960, class_11635> statuses = new HashMap<>();

    public class_11635 method_72766(class_2960 entry) { return statuses.getOrDefault(entry, class_11635.field_61595); }
    public void method_72767(class_2960 entry, class_11635 status) { statuses.put(entry, status); }
}
