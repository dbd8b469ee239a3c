package net.minecraft;

/** Stand-in for Minecraft's sound instance (class_1113): which sound (its identifier, method_4775) at what volume and pitch. */
public interface class_1113 {
    class_2960 method_4775();
    float getVolume();
    float getPitch();
}
