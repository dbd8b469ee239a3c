package net.minecraft;

/** Stand-in for Minecraft's accessibility options screen (class_4189): a titled screen; Esc goes back to the parent. */
public class class_4189 extends class_437 {
    private final class_437 parent;

    public class_4189(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Accessibility Settings"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
