package net.minecraft;

/** Stand-in for Minecraft's particle (class_703): its effect, position, velocity and age. */
public class class_703 {
    public final class_2394 effect;
    public double x, y, z, vx, vy, vz;
    public int age, maxAge = 20;

    public class_703(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        this.effect = effect;
        this.x = x; this.y = y; this.z = z;
        this.vx = vx; this.vy = vy; this.vz = vz;
    }

    /** Moves by its velocity; true while it is still alive. */
    public boolean tick() {
        x += vx; y += vy; z += vz;
        return ++age < maxAge;
    }
}
