package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

/** Stand-in for Minecraft's container component (class_9288): the stacks stored in an item such as a shulker box. */
public class class_9288 {
    private final List<class_1799> stacks;

    public class_9288(List<class_1799> stacks) { this.stacks = List.copyOf(stacks); }

    public Stream<class_1799> method_57489() { return stacks.stream(); }
    public Stream<class_1799> method_59712() { return stacks.stream().filter(s -> !s.method_7960()); }
}
