package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's particle manager (class_702): keeps the live particles and ticks them. */
public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    public void method_3057() { particles.removeIf(p -> !p.tick()); }

    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 p = new class_703(effect, x, y, z, vx, vy, vz);
        method_3058(p);
        return p;
    }

    public void method_3058(class_703 particle) { particles.add(particle); }
}
