package net.minecraft;

/** Stand-in for Minecraft's options screen (class_429): a titled screen; Esc goes back to the parent. */
public class class_429 extends class_437 {
    private final class_437 parent;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Options"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
