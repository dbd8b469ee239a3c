package net.minecraft;

/** Stand-in for Minecraft's status effect instance (class_1293): effect, duration in ticks (-1 = infinite) and amplifier. */
public class class_1293 {
    private final class_6880<class_1294> effect;
    public int duration, amplifier;

    public class_1293(class_6880<class_1294> effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }

    public class_6880<class_1294> method_5579() { return effect; }
    public int method_5578() { return amplifier; }
    public int method_5584() { return duration; }
    public boolean method_48559() { return duration == -1; }
}
