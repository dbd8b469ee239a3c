package net.minecraft;

/** Stand-in for Minecraft's own client player (class_746): its movement input and the hand's trailing render rotation. */
public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();
    public float field_3932, field_3931, field_3916, field_3914;

    public class_746(String name) { super(name); }

    /** A message to the own player is shown in the chat (the action bar is not drawn here). */
    @Override public void method_7353(class_2561 message, boolean overlay) {
        super.method_7353(message, overlay);
        if (!overlay) class_310.method_1551().inGameHud.chat.method_1812(message);
    }
}
