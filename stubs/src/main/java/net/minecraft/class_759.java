package net.minecraft;

/** Stand-in for Minecraft's first-person held item renderer (class_759): the stacks in hand and their equip progress. */
public class class_759 {
    private final class_310 field_4050;
    private class_1799 field_4047 = class_1799.field_8037;
    private class_1799 field_4048 = class_1799.field_8037;
    // Equip progress (1 = fully raised): main hand now/before, off hand now/before.
    private float field_4043, field_4053, field_4052, field_4051;

    public class_759(class_310 client) { this.field_4050 = client; }

    /** Per tick: a changed stack lowers the hand, then it rises again holding the new stack. */
    public void method_3220() {
        class_746 p = field_4050.field_1724;
        if (p == null) return;
        field_4053 = field_4043;
        field_4051 = field_4052;
        class_1799 main = p.method_6047(), off = p.method_6079();
        if (main != field_4047) { field_4043 = Math.max(0, field_4043 - 0.4F); if (field_4043 == 0) field_4047 = main; }
        else field_4043 = Math.min(1, field_4043 + 0.4F);
        if (off != field_4048) { field_4052 = Math.max(0, field_4052 - 0.4F); if (field_4052 == 0) field_4048 = off; }
        else field_4052 = Math.min(1, field_4052 + 0.4F);
    }

    /** Both hands; they trail the view, turned by a tenth of the gap between it and their render rotation. The main hand swings. */
    public void method_22976(float tickProgress, class_4587 matrices, class_11659 queue, class_746 player, int light) {
        float pitch = player.method_36455();
        float renderPitch = player.field_3914 + (player.field_3916 - player.field_3914) * tickProgress;
        float renderYaw = player.field_3931 + (player.field_3932 - player.field_3931) * tickProgress;
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40714.rotationDegrees((pitch - renderPitch) * 0.1F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees((player.method_36454() - renderYaw) * 0.1F));
        method_3228(player, tickProgress, pitch, class_1268.field_5808, player.method_6055(tickProgress), field_4047,
                1 - (field_4053 + (field_4043 - field_4053) * tickProgress), matrices, queue, light);
        method_3228(player, tickProgress, pitch, class_1268.field_5810, 0, field_4048,
                1 - (field_4051 + (field_4052 - field_4051) * tickProgress), matrices, queue, light);
        matrices.method_22909();
    }

    /** One hand: placed on its arm's side, lowered by the equip progress, swung forward, then its stack is submitted. */
    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
                            class_1799 item, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        float swing = (float) Math.sin(swingProgress * Math.PI);
        matrices.method_46416((arm == class_1306.field_6183 ? -0.4F : 0.4F) * swing, 0.2F * swing, -0.2F * swing);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-80 * swing));
        class_10444 state = new class_10444();
        field_4050.method_65386().method_65597(state, item, class_811.field_4319, player);
        if (!state.method_65606()) state.method_65604(matrices, queue, light, class_4608.field_21444, 0);
        matrices.method_22909();
    }

    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        float side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(side * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
    }
}
