package net.minecraft;

/** Stand-in for Minecraft's render tick counter (class_9779): how far the current frame is between two ticks. */
public class class_9779 {
    /** Set each frame by the client loop, 0..1. */
    public float tickProgress;

    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
