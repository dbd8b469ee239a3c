package net.minecraft;

/** Stand-in for Minecraft's player head text object (class_11885): whose face, and whether the hat layer is drawn. */
public class class_11885 {
    public final class_9296 profile;
    public final boolean hat;

    public class_11885(class_9296 profile, boolean hat) {
        this.profile = profile;
        this.hat = hat;
    }
}
