package net.minecraft;

import java.util.Random;

/** Stand-in for Minecraft's random source (class_5819), backed by java.util.Random. */
public interface class_5819 {
    double method_43058();
    float method_43057();

    static class_5819 method_43047() {
        Random r = new Random();
        return new class_5819() {
            public double method_43058() { return r.nextDouble(); }
            public float method_43057() { return r.nextFloat(); }
        };
    }
}
