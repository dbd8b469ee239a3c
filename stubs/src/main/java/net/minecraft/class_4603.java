package net.minecraft;

/** Stand-in for Minecraft's in-game overlay renderer (class_4603): the fire and underwater screen overlays. */
public class class_4603 {
    private static final class_2960 BLOCK_ATLAS = class_2960.method_60656("textures/atlas/blocks.png");
    private static final class_2960 UNDERWATER = class_2960.method_60656("textures/misc/underwater.png");

    /** Fire: one quad at each side of the view. */
    public static void method_23070(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite) {
        class_4588 vc = vertexConsumers.method_73477(class_12249.method_76002(BLOCK_ATLAS));
        for (int side = -1; side <= 1; side += 2) {
            matrices.method_22903();
            matrices.method_46416(side * 0.24F, -0.3F, 0);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 10F));
            quad(matrices, vc, 0xE6FFFFFF);
            matrices.method_22909();
        }
    }

    /** Underwater: one dim quad over the whole view. */
    public static void method_23069(class_310 client, class_4587 matrices, class_4597 vertexConsumers) {
        quad(matrices, vertexConsumers.method_73477(class_12249.method_76002(UNDERWATER)), 0x1AFFFFFF);
    }

    private static void quad(class_4587 matrices, class_4588 vc, int argb) {
        class_4587.class_4665 e = matrices.method_23760();
        float[][] c = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] v : c) vc.method_56824(e, v[0], v[1], -0.5F).method_39415(argb).method_22913(v[2], v[3]);
    }
}
