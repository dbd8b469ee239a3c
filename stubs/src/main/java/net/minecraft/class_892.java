package net.minecraft;

/** Stand-in for Minecraft's end crystal renderer (class_892): the crystal bobbing and turning 3 degrees a tick. */
public class class_892 extends class_897<class_1511, class_10019> {
    private static final class_12249 LAYER = class_12249.method_75994(class_2960.method_60656("textures/entity/end_crystal/end_crystal.png"));

    @Override public class_10019 createState() { return new class_10019(); }

    /**
     * Minecraft also draws a beam toward a set beam target; this stub never does.
     */
    @Override public void method_4054(class_10019 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        matrices.method_46416(0, 1 + (float) Math.sin(state.field_53325 * 0.2F) * 0.2F, 0);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(state.field_53325 * 3));
        queue.submit(matrices, LAYER, "end_crystal", state.field_61820, class_4608.field_21444, -1);
        matrices.method_22909();
        super.method_4054(state, matrices, queue, camera);
    }
}
