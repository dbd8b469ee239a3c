package net.minecraft;

/** Stand-in for Minecraft's item entity renderer (class_916): draws a dropped item, turned by its seed. */
public class class_916 extends class_897<class_1542, class_10039> {
    private final class_5819 field_4725;

    public class_916(class_5819 random) { this.field_4725 = random; }

    @Override public class_10039 createState() { return new class_10039(); }

    @Override public void method_62354(class_1542 entity, class_10039 state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.field_55310.stack = entity.method_6983();
        state.field_55312 = entity.method_5628() * 0x9E3779B9;
    }

    @Override public void method_4054(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        method_3996(state, matrices, queue, camera);
        super.method_4054(state, matrices, queue, camera);
    }

    public void method_3996(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        if (state.field_55310.method_65606()) return;
        matrices.method_22903();
        matrices.method_46416(0, 0.125F, 0);
        matrices.method_22907(class_7833.field_40716.rotationDegrees((state.field_55312 & 0xFFFF) / 65535F * 360F));
        method_67984(matrices, queue, state.field_61820, state, field_4725);
        matrices.method_22909();
    }

    public static void method_67984(class_4587 matrices, class_11659 queue, int light, class_10039 state, class_5819 random) {
        // The random argument is unused and one copy of the stack is drawn, unlike Minecraft,
        // which draws several offset copies for bigger stacks.
        state.field_55310.method_65604(matrices, queue, light, class_4608.field_21444, 0);
    }
}
