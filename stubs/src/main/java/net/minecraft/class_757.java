package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's game renderer (class_757): camera, FOV, projection, view bob/hurt tilt, post-processor. */
public class class_757 {
    private final class_4184 camera = new class_4184();
    /** The post-processing shader in use, or null. */
    private class_2960 postProcessor;
    public final class_758 fog = new class_758();
    public final class_765 lightmap = new class_765();
    private final class_1058 fireSprite = new class_1058(class_2960.method_60656("block/fire_1"), 32);
    /** What the last frame used: the fog's far end, the projection, the view bob and hurt tilt, and the screen overlays drawn. */
    public float fogEnd;
    public Matrix4f projection = new Matrix4f(), view = new Matrix4f();
    public final class_4597.class_4598 overlays = new class_4597.class_4598();
    public final class_759 heldItems = new class_759(class_310.method_1551());
    /** What the hands drew in the last frame. */
    public class_11659 hand = new class_11659();

    public void tick() { heldItems.method_3220(); }

    public class_4184 method_19418() { return camera; }

    /** One frame in game: the camera follows the focused entity, the world is drawn, then the HUD. */
    public void method_3192(class_332 ctx, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        float delta = tickCounter.tickProgress;
        ctx.method_25294(0, 0, ctx.method_51421(), ctx.method_51443(), sky(mc.field_1687, delta));
        camera.method_19321(mc.field_1687, mc.method_1560(), !mc.field_1690.method_31044().method_31034(), false, delta);
        lightmap.method_3313(delta);
        fogEnd = fog.method_3211(camera, mc.field_1690.viewDistance * 16F);
        projection = method_22973(method_3196(camera, delta, true));
        class_4587 bob = new class_4587();
        method_3198(bob, delta);
        method_3186(bob, delta);
        view = bob.method_23760().method_23761();
        mc.field_1769.method_22710(camera, delta);
        renderHand(mc, delta);
        overlays.drawn.clear();
        class_4587 screen = new class_4587();
        if (mc.field_1724.method_5809()) class_4603.method_23070(screen, overlays, fireSprite);
        if (mc.field_1724.method_5869()) class_4603.method_23069(mc, screen, overlays);
        overlays.method_22993();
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


    /** The FOV option; for the world (changingFov) times the camera player's multiplier, which sprinting widens. */
    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        class_310 mc = class_310.method_1551();
        float fov = mc.field_1690.method_41808().method_41753().floatValue();
        if (changingFov && mc.method_1560() instanceof class_742 p) fov *= p.method_3118(mc.field_1690.method_31044().method_31034(), 1F);
        return fov;
    }

    /** Sky colour: full blue by day, dark at night (time of day 18000), dimmed by rain and again by thunder. */
    private static int sky(class_1937 world, float delta) {
        double angle = (world.method_8532() % 24000 / 24000.0 - 0.25) * 2 * Math.PI;
        float day = class_3532.method_15363((float) Math.cos(angle) * 2 + 0.5F, 0, 1);
        float k = day * (1 - world.method_8430(delta) * 0.3F) * (1 - world.method_8478(delta) * 0.3F);
        int r = (int) (0x0B + (0x78 - 0x0B) * k), g = (int) (0x0F + (0xA7 - 0x0F) * k), b = (int) (0x1A + (0xFF - 0x1A) * k);
        return 0xFF000000 | r << 16 | g << 8 | b;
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
