package net.minecraft;

/** Stand-in for Minecraft's positioned sound (class_1109): a sound event in a category with volume, pitch and where it plays. */
public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume, pitch;
    public final double x, y, z;

    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, double x, double y, double z) {
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A user-interface sound: master category, not placed in the world. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, class_3419.field_15250, volume, pitch, 0, 0, 0); }

    @Override public class_2960 method_4775() { return sound.id(); }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
