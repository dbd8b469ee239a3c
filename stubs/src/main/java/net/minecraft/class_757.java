package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's game renderer (class_757): camera, FOV, projection, view bob/hurt tilt, post-processor. */
public class class_757 {
    private final class_4184 camera = new class_4184();
    /** The post-processing shader in use, or null. */
    private class_2960 postProcessor;
    public final class_759 heldItems = new class_759(class_310.method_1551());
    /** What the hands drew in the last frame. */
    public class_11659 hand = new class_11659();

    public void tick() { heldItems.method_3220(); }

    public class_4184 method_19418() { return camera; }

    /** One frame in game: the camera follows the focused entity, the world is drawn, then the HUD. */
    public void method_3192(class_332 ctx, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        float delta = tickCounter.tickProgress;
        ctx.method_25294(0, 0, ctx.method_51421(), ctx.method_51443(), 0xFF78A7FF);
        camera.method_19321(mc.field_1687, mc.method_1560(), false, false, delta);
        mc.field_1769.method_22710(camera, delta);
        renderHand(mc, delta);
        mc.inGameHud.method_1753(ctx, tickCounter);
    }

    /** In first person with the HUD shown, the held items, lit as the world is at the player's eyes. */
    private void renderHand(class_310 mc, float delta) {
        hand = new class_11659();
        if (!mc.field_1690.method_31044().method_31034() || mc.field_1690.field_1842) return;
        class_2338 eyes = new class_2338((int) Math.floor(mc.field_1724.x), (int) Math.floor(mc.field_1724.method_23320()), (int) Math.floor(mc.field_1724.z));
        int light = class_761.method_23793(class_761.class_10948.OPEN_SKY, mc.field_1687, mc.field_1687.method_8320(eyes), eyes);
        heldItems.method_22976(delta, new class_4587(), hand, mc.field_1724, light);
    }

    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return class_310.method_1551().field_1690.method_41808().method_41753().floatValue();
    }

    public Matrix4f method_22973(float fovDegrees) {
        class_1041 w = class_310.method_1551().method_22683();
        float aspect = w == null || w.method_4506() <= 0 ? 1 : (float) w.method_4489() / w.method_4506();
        return new Matrix4f().perspective((float) Math.toRadians(fovDegrees), aspect, 0.05F, 1024F);
    }

    /** View bob: sways with the player's horizontal speed. */
    public void method_3186(class_4587 matrices, float tickProgress) {
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        class_243 v = p.method_18798();
        float speed = (float) Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        float t = (p.field_6012 + tickProgress) * 0.6F;
        matrices.method_46416((float) Math.sin(t) * speed * 0.5F, -Math.abs((float) Math.cos(t) * speed), 0);
    }

    /** Hurt tilt: rolls the view while the player's hurt time runs down. */
    public void method_3198(class_4587 matrices, float tickProgress) {
        class_746 p = class_310.method_1551().field_1724;
        if (p == null || p.field_6235 <= 0) return;
        float h = Math.max(0, p.field_6235 - tickProgress) / 10F;
        matrices.method_22907(class_7833.field_40718.rotationDegrees(Math.min(1, h) * 10F));
    }

    private void method_62904(class_2960 shader) { this.postProcessor = shader; }
    public class_2960 method_62906() { return postProcessor; }
    public void method_62905() { postProcessor = null; }
}
