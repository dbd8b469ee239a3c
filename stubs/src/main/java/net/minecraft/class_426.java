package net.minecraft;

/** Stand-in for Minecraft's language screen (class_426): a titled screen; Esc goes back to the parent. */
public class class_426 extends class_437 {
    private final class_437 parent;

    public class_426(class_437 parent, class_315 options, class_1076 languages) {
        super(class_2561.method_43470("Language"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
