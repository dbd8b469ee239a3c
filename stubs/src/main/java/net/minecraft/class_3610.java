package net.minecraft;

/** Stand-in for Minecraft's fluid state (class_3610): the fluid at a position. */
public class class_3610 {
    private final class_3612 fluid;

    public class_3610(class_3612 fluid) { this.fluid = fluid; }

    public boolean method_39360(class_3612 other) { return fluid == other; }
}
