package net.minecraft;

/** Stand-in for Minecraft's Realms main screen (class_4325): a titled screen; Esc goes back to the parent. */
public class class_4325 extends class_437 {
    private final class_437 parent;

    public class_4325(class_437 parent) {
        super(class_2561.method_43470("Realms"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
