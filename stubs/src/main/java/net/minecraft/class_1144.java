package net.minecraft;

/** Stand-in for Minecraft's sound manager (class_1144): hands sounds to the sound system. */
public class class_1144 {
    public final class_1140 system = new class_1140();

    public void method_4873(class_1113 sound) { system.play(sound); }
}
