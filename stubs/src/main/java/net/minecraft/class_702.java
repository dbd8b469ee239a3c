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

    /** Each live particle as a small square facing along z, at its place from the camera. */
    public void render(class_4587 matrices, class_4597 consumers, class_243 cam) {
        class_4588 vc = consumers.method_73477(class_12249.named("particles", null));
        for (class_703 p : particles) for (int c = 0; c < 4; c++) {
            vc.method_56824(matrices.method_23760(), (float) (p.x - cam.field_1352) + (c / 2 - 0.5F) * 0.1F,
                    (float) (p.y - cam.field_1351) + ((c + 1) / 2 % 2 - 0.5F) * 0.1F, (float) (p.z - cam.field_1350)).method_39415(-1);
        }
    }
}
