package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Stand-in for Minecraft's world (class_1937): entities, dimension, biome, weather, game time, random, and the particles and sounds it was asked to play. */
public abstract class class_1937 implements class_1920 {
    public record Particle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {}
    public record Sound(class_3414 sound, class_3419 category, float volume, float pitch) {}

    public final class_5819 field_9229 = class_5819.method_43047();
    public final List<class_1297> entities = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public class_2960 dimension = class_2960.method_60656("overworld"), biome = class_2960.method_60656("plains");
    public float rainGradient, thunderGradient;
    /** Solid blocks (x, y, z) the world file names as walls; the camera stops short of them. */
    public final java.util.Set<List<Integer>> walls = new java.util.HashSet<>();
    public long time;
    private final boolean client;

    protected class_1937(boolean client) { this.client = client; }

    public boolean method_8608() { return client; }
    public abstract long method_8532();
    public long method_75260() { return time; }
    public float method_8430(float delta) { return rainGradient; }
    public float method_8478(float delta) { return thunderGradient; }
    public class_5321<class_1937> method_27983() { return new class_5321<>(dimension); }
    /** The world has one biome, by id, wherever you stand. */
    public class_6880<class_2960> method_23753(class_2338 pos) { return new class_6880<>(biome, Optional.of(new class_5321<>(biome))); }

    public boolean solidAt(class_243 p) { return walls.contains(List.of((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350))); }

    public Iterable<class_1297> method_18112() { return entities; }
    public List<class_1657> method_18456() { List<class_1657> out = new ArrayList<>(); for (class_1297 e : entities) if (e instanceof class_1657 p) out.add(p); return out; }
    public class_1297 method_8469(int id) { for (class_1297 e : entities) if (e.method_5628() == id) return e; return null; }

    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) { particles.add(new Particle(effect, x, y, z, vx, vy, vz)); }
    public void method_67392(class_3414 sound, class_3419 category, float volume, float pitch) { sounds.add(new Sound(sound, category, volume, pitch)); }
}
