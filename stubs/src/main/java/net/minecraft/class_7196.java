package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's integrated server loader (class_7196): opens a saved world; there is no server here, so the start code decides. */
public class class_7196 {
    /** Set by the start code to open a world by folder name; with none, opening is cancelled. */
    public Consumer<String> opener;

    public void method_57784(String levelName, Runnable onCancel) {
        if (opener != null) opener.accept(levelName);
        else onCancel.run();
    }
}
