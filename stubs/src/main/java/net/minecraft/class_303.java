package net.minecraft;

/** Stand-in for Minecraft's chat line (class_303): a received message with the HUD tick it arrived at. */
public class class_303 {
    final int tick;
    final class_2561 content;
    final class_7469 signature;
    final class_7591 indicator;

    public class_303(int tick, class_2561 content, class_7469 signature, class_7591 indicator) {
        this.tick = tick;
        this.content = content;
        this.signature = signature;
        this.indicator = indicator;
    }
}
