package net.minecraft;

import java.util.List;

import org.joml.Vector3f;

/** Stand-in for Minecraft's block render manager (class_776): draws block model parts and hands fluids to the fluid renderer. */
public class class_776 {
    private final class_775 fluidRenderer = new class_775();

    /** Every quad of every part, at the matrices' pose (no neighbours are known, so nothing is culled). */
    public void method_3355(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices, class_4588 vc,
                            boolean cull, List<class_10889> parts) {
        class_4587.class_4665 e = matrices.method_23760();
        int light = class_761.method_23793(class_761.class_10948.OPEN_SKY, world, state, pos);
        for (class_10889 part : parts) for (float[] q : part.quads) {
            // Face normal from the first three corners.
            Vector3f n = new Vector3f(q[5] - q[0], q[6] - q[1], q[7] - q[2]).cross(q[10] - q[0], q[11] - q[1], q[12] - q[2]);
            for (int i = 0; i < 20; i += 5) {
                vc.method_56824(e, q[i], q[i + 1], q[i + 2]).method_39415(-1).method_22913(q[i + 3], q[i + 4])
                        .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, n.x, n.y, n.z);
            }
        }
    }

    public void method_3352(class_2338 pos, class_1920 world, class_4588 vc, class_2680 state, class_3610 fluid) {
        fluidRenderer.method_23072(world, pos, vc, state, fluid);
    }
}
