package net.minecraft;

/** Stand-in for Minecraft's particle effect (class_2394): something a world can spawn, of some particle type. */
public interface class_2394 {
    class_2398 method_10295();
}
