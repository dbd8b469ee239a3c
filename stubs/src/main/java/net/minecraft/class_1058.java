package net.minecraft;

/** Stand-in for Minecraft's sprite (class_1058): a named picture on an atlas, with animation frames. */
public class class_1058 {
    private final class_2960 id;
    private final int frames;
    private int frame;

    public class_1058(class_2960 id, int frames) {
        this.id = id;
        this.frames = Math.max(1, frames);
    }

    void tick() { frame = (frame + 1) % frames; }
    public int frame() { return frame; }

    @Override public String toString() { return id + " frame " + frame; }
}
