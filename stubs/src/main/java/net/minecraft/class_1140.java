package net.minecraft;

import java.util.ArrayDeque;
import java.util.AbstractMap;
import java.util.Deque;
import java.util.Map;

/** Stand-in for Minecraft's sound system (class_1140): works out each played sound's volume and keeps the recent ones; there is no audio output. */
public class class_1140 {
    // The last 64 sounds played, each with the volume it got.
    public final Deque<Map.Entry<class_1113, Float>> played = new ArrayDeque<>();

    public void play(class_1113 sound) {
        float volume = method_4853(sound);
        if (volume <= 0) return;
        played.addLast(new AbstractMap.SimpleImmutableEntry<>(sound, volume));
        if (played.size() > 64) played.removeFirst();
        System.out.printf("sound %s %.2f%n", sound.method_4775(), volume);
    }

    public float method_4853(class_1113 sound) { return Math.max(0f, Math.min(1f, sound.getVolume())); }
}
