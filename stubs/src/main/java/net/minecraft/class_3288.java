package net.minecraft;

/** Stand-in for Minecraft's resource pack profile (class_3288): a pack's id and display name. */
public class class_3288 {
    public final String id;
    private final class_2561 name;

    public class_3288(String id, class_2561 name) {
        this.id = id;
        this.name = name;
    }

    public class_2561 method_14457() { return name; }
}
