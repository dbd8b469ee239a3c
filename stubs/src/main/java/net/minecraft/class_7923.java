package net.minecraft;

/** Stand-in for Minecraft's built-in registries (class_7923): items, blocks and particle types. */
public class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    public static final class_2378<class_2398> field_41180 = new class_2378<>();

    static { // the constant holders register their entries when loaded
        try { Class.forName(class_1802.class.getName()); Class.forName(class_2398.class.getName()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }
}
