package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's fluid renderer (class_775): draws a fluid block's surface quad; opacity is in the vertex colour. */
public class class_775 {
    private static final Matrix4f IDENTITY = new Matrix4f();

    public void method_23072(class_1920 world, class_2338 pos, class_4588 vc, class_2680 blockState, class_3610 fluidState) {
        float x = pos.method_10263(), y = pos.method_10264() + 0.875F, z = pos.method_10260();
        int light = class_761.method_23793(class_761.class_10948.OPEN_SKY, world, blockState, pos);
        float[][] corners = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (float[] c : corners) {
            vc.method_22918(IDENTITY, x + c[0], y, z + c[1]).method_22915(1, 1, 1, 1)
                    .method_22913(c[0], c[1]).method_60803(light).method_22914(0, 1, 0);
        }
    }
}
