package net.minecraft;

/** Stand-in for Minecraft's feature renderer context (class_3883): gives the model. */
public interface class_3883<S, M> {
    M method_17165();
}
