/*
 * Drives the running client through Main's frame, tick, key and command calls and checks each
 * camera, view or movement module by what the game renderer, player, world or window holds
 * afterwards. Each test joins a world first and at the end leaves its module off, its key released
 * or unbound, or its settings back, because modules, options and the window carry over into later
 * tests. Render state is read after a frame, and state a module applies on tick is read after a
 * tick.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.module.ModuleManager;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWFramebufferSizeCallback;

/** J55-J73: camera, view and movement modules through their hooks in the stand-in's frame and tick. */
class CameraViewTest {
    private static ModuleManager mm() { return AbyssClient.INSTANCE.getModules(); }
    private static class_757 gr() { return Main.mc.field_1773; }

    /** The FOV of the last frame's projection. */
    private static float fov() {
        Main.frame();
        // A perspective projection stores 1 / tan(fov / 2) in m11, so 2 * atan(1 / m11) gives the
        // vertical FOV back in degrees; for example, m11 of about 1.428 gives 70.
        return (float) Math.toDegrees(2 * Math.atan(1 / gr().projection.m11()));
    }

    /** Lowest y of the last frame's overlay vertices in the layer with that texture, or NaN when none was drawn. */
    private static float overlayY(String texture) {
        // NaN marks that no matching vertex was seen, so a missing overlay can be told apart from
        // one at any y; the first vertex replaces NaN and later ones keep the minimum.
        float y = Float.NaN;
        for (class_4588.Recording r : gr().overlays.drawn) {
            if (r.layer.toString().contains(texture)) for (var v : r.vertices) y = Float.isNaN(y) ? v.y : Math.min(y, v.y);
        }
        return y;
    }

    @Test
    void zoomEasesDownByTheMagnificationAndBack() {
        TestClient.join("{}");
        assertEquals(70, fov(), 1e-3);
        Main.key("c", true);
        // One frame after the press, the FOV is 70 divided by 2.05, only part of the way in, which
        // shows the zoom eases rather than jumps.
        assertEquals(70 / 2.05F, fov(), 1e-3);
        for (int i = 0; i < 20; i++) fov();
        // After twenty more frames the ease has settled exactly on 70 / 4 = 17.5, so no tolerance
        // is allowed; releasing eases back and likewise lands exactly on 70.
        assertEquals(17.5F, fov(), 0);
        Main.key("c", false);
        for (int i = 0; i < 20; i++) fov();
        assertEquals(70, fov(), 0);
    }

    @Test
    void freeLookTurnsTheCameraNotThePlayerAndThroughWallsKeepsTheDistance() {
        TestClient.start();
        // The cursor starts at 0 0, so the later move commands are measured from a known point.
        Main.run("move 0 0");
        class_310 mc = TestClient.join("{\"walls\": [[0, 65, -3]]}");
        var fl = mm().freeLook;
        fl.setEnabled(true);
        // GLFW key 342 is Left Alt; it is held over a tick before the mouse moves.
        Main.key("342", true);
        Main.tick();
        Main.run("move 100 0");
        Main.frame();
        var cam = gr().method_19418();
        // The 100-unit move turns the camera to yaw 15 while the player's own yaw stays 0.
        assertEquals(0, mc.field_1724.yaw, 0);
        assertEquals(15, cam.method_19330(), 1e-4);
        class_243 eye = mc.field_1724.method_33571(), at = cam.method_71156();
        // A squared distance of 16 puts the camera 4 blocks from the eye despite the wall block at
        // (0, 65, -3).
        assertEquals(16, sq(eye, at), 1e-3);
        fl.throughWalls.set(false);
        Main.frame();
        // With through walls off, the wall pulls the camera in to under about 3.16 blocks (squared
        // 10).
        assertTrue(sq(eye, cam.method_71156()) < 10);
        fl.throughWalls.set(true);
        fl.look(0, 1000);
        // A huge pitch input ends at 90.
        assertEquals(90, fl.getPitch(), 0);

        // After release and a tick, the perspective check holds, and mouse moves turn the player
        // again: the 200-unit move brings its yaw to 15.
        Main.key("342", false);
        Main.tick();
        assertTrue(mc.field_1690.method_31044().method_31034());
        Main.run("move 200 0");
        assertEquals(15, mc.field_1724.yaw, 1e-4);
        fl.setEnabled(false);
    }

    /**
     * Squared distance, compared against squared limits such as 16 and 10, so no square root is
     * needed.
     */
    private static double sq(class_243 a, class_243 b) {
        double x = a.field_1352 - b.field_1352, y = a.field_1351 - b.field_1351, z = a.field_1350 - b.field_1350;
        return x * x + y * y + z * z;
    }

    @Test
    void steadyCameraDropsViewBobAndHurtTilt() {
        class_310 mc = TestClient.join("{}");
        Main.key("w", true);
        Main.tick();
        Main.key("w", false);
        // One tick of walking gives view bob, and the field set to 10 gives the hurt tilt, so the
        // view matrix is not the identity until the module is on.
        mc.field_1724.field_6235 = 10;
        Main.frame();
        assertNotEquals(new Matrix4f(), gr().view);
        mm().steadyCamera.setEnabled(true);
        Main.frame();
        assertEquals(new Matrix4f(), gr().view);
        mm().steadyCamera.setEnabled(false);
    }

    @Test
    void stretchedResolutionWidensTheProjectionButSkipsAZeroHeightWindow() {
        class_310 mc = TestClient.join("{}");
        long h = mc.window.method_4490();
        int w = mc.window.method_4489(), ht = mc.window.method_4506();
        Main.frame();
        float m00 = gr().projection.m00();
        mm().stretched.setEnabled(true);
        Main.frame();
        // m00 is m11 divided by the aspect, so multiplying by w / ht and dividing by 1.33 means
        // the projection is built for an aspect of 1.33; a 16:9 window (aspect 1.78) scales m00 by
        // about 1.34.
        assertEquals(m00 * w / ht / 1.33F, gr().projection.m00(), 1e-4);
        // Setting null hands back the game's own callback; it is called by hand with a zero
        // height, then with the real size, and put back so later resizes reach the game.
        GLFWFramebufferSizeCallback cb = GLFW.glfwSetFramebufferSizeCallback(h, null);
        cb.invoke(h, w, 0);
        Main.frame();
        // With a zero height the stretch is skipped, and m00 equals m11, as for aspect 1.
        assertEquals(gr().projection.m11(), gr().projection.m00(), 1e-6);
        cb.invoke(h, w, ht);
        GLFW.glfwSetFramebufferSizeCallback(h, cb);
        mm().stretched.setEnabled(false);
    }

    @Test
    void staticFovKeepsSprintingFromWideningTheView() {
        class_310 mc = TestClient.join("{}");
        mc.field_1724.sprinting = true;
        // Sprinting widens 70 by 15 percent to 80.5; with Static FOV on, sprinting still, it stays
        // at 70.
        assertEquals(80.5F, fov(), 1e-3);
        mm().staticFov.setEnabled(true);
        assertEquals(70, fov(), 1e-3);
        mm().staticFov.setEnabled(false);
    }

    @Test
    void lowFireLowersTheFireOverlay() {
        TestClient.join("{\"player\": {\"fire\": true}}");
        Main.frame();
        // The fire overlay is found by its block atlas texture.
        float y = overlayY("atlas/blocks");
        mm().lowFire.setEnabled(true);
        Main.frame();
        // Low fire moves the lowest y down by 0.3.
        assertEquals(y - 0.3F, overlayY("atlas/blocks"), 1e-4);
        mm().lowFire.setEnabled(false);
    }

    @Test
    void noWaterEffectsSkipsTheUnderwaterOverlay() {
        TestClient.join("{\"player\": {\"water\": true}}");
        Main.frame();
        // A NaN result means no vertex in the underwater layer was drawn that frame.
        assertFalse(Float.isNaN(overlayY("underwater")));
        mm().noWaterEffects.setEnabled(true);
        Main.frame();
        assertTrue(Float.isNaN(overlayY("underwater")));
        mm().noWaterEffects.setEnabled(false);
    }

    @Test
    void fogControlPushesTheFogBackButKeepsWaterFog() {
        class_310 mc = TestClient.join("{}");
        var fog = mm().fogControl;
        Main.frame();
        assertEquals(192, gr().fogEnd, 0);
        fog.setEnabled(true);
        Main.frame();
        // With Remove on, the default far end of 192 is pushed to 1,000,000.
        assertEquals(1_000_000, gr().fogEnd, 0);
        fog.remove.set(false);
        Main.frame();
        // With Remove off, the far end is pushed instead: 192 becomes 384.
        assertEquals(384, gr().fogEnd, 0);
        mc.field_1724.submerged = true;
        Main.frame();
        // Submerged with Keep Water/Lava Fog on, the fluid fog keeps its own far end of 96; with
        // that setting off, it is pushed too, and 96 becomes 192.
        assertEquals(96, gr().fogEnd, 0);
        fog.keepLiquid.set(false);
        Main.frame();
        assertEquals(192, gr().fogEnd, 0);
        // The settings go back to their starting values so later tests see the default fog module.
        fog.keepLiquid.set(true);
        fog.remove.set(true);
        fog.setEnabled(false);
    }

    @Test
    void fullbrightLightsTheDarkestLevel() {
        TestClient.join("{}");
        Main.frame();
        float dark = gr().lightmap.brightness[0];
        assertTrue(dark < 0.2F);
        mm().fullbright.setEnabled(true);
        Main.frame();
        // Fullbright lifts the darkest level, below 0.2 before, to exactly 1; switching it off
        // brings back the exact earlier value.
        assertEquals(1, gr().lightmap.brightness[0], 0);
        mm().fullbright.setEnabled(false);
        Main.frame();
        assertEquals(dark, gr().lightmap.brightness[0], 0);
    }

    @Test
    void changeWeatherForcesTheGradients() {
        class_310 mc = TestClient.join("{\"rain\": 0.5}");
        var weather = mm().changeWeather;
        weather.setEnabled(true);
        for (int mode = 0; mode < 3; mode++) {
            weather.mode.set(mode);
            // Mode 0 forces the rain and thunder gradients to 0, mode 1 forces rain to 1, and mode
            // 2 forces both to 1, over the world's own rain of 0.5, which shows again once the
            // module is off.
            assertEquals(mode >= 1 ? 1 : 0, mc.field_1687.method_8430(1), 0);
            assertEquals(mode >= 2 ? 1 : 0, mc.field_1687.method_8478(1), 0);
        }
        weather.mode.set(0);
        weather.setEnabled(false);
        assertEquals(0.5F, mc.field_1687.method_8430(1), 0);
    }

    @Test
    void worldTimeSetsTheTimeOfDay() {
        class_310 mc = TestClient.join("{\"time\": 18000}");
        mm().worldTime.setEnabled(true);
        // The world's time of 18000 reads as 6000 while on and as 18000 again once off, with no
        // tick in between.
        assertEquals(6000, mc.field_1687.method_8532());
        mm().worldTime.setEnabled(false);
        assertEquals(18000, mc.field_1687.method_8532());
    }

    @Test
    void menuBlurSetsTheOptionAndRestoresIt() {
        class_310 mc = TestClient.join("{}");
        var blur = mc.field_1690.method_57702();
        int before = blur.method_41753();
        // The radius is set before enabling and applied on the next tick; disabling brings back
        // the value read before, at once.
        mm().menuBlur.radius.set(9.0);
        mm().menuBlur.setEnabled(true);
        Main.tick();
        assertEquals(9, blur.method_41753());
        mm().menuBlur.setEnabled(false);
        assertEquals(before, blur.method_41753());
        mm().menuBlur.radius.set(0.0);
    }

    @Test
    void colorGradeSetsAndClearsItsPostProcessor() {
        TestClient.join("{}");
        mm().colorGrade.setEnabled(true);
        Main.tick();
        // The post processor id joins a grade part and a blur part; with only the grade on, the
        // blur part is none.
        assertEquals(class_2960.method_60655("abyss", "fx_vivid_none"), gr().method_62906());
        mm().colorGrade.setEnabled(false);
        assertNull(gr().method_62906());
    }

    @Test
    void motionBlurPairsWithTheGradeAndLeavesOtherShadersAlone() {
        TestClient.join("{}");
        mm().colorGrade.setEnabled(true);
        mm().motionBlur.setEnabled(true);
        Main.tick();
        assertEquals(class_2960.method_60655("abyss", "fx_vivid_medium"), gr().method_62906());
        mm().colorGrade.setEnabled(false);
        // With the grade off, the grade part becomes none; with both off, no processor is left.
        assertEquals(class_2960.method_60655("abyss", "fx_none_medium"), gr().method_62906());
        mm().motionBlur.setEnabled(false);
        assertNull(gr().method_62906());
        class_2960 own = class_2960.method_60656("spider");
        ((abyss.client.mixin.GameRendererAccessor) gr()).abyss$setPostProcessor(own);
        mm().motionBlur.setEnabled(true);
        mm().motionBlur.setEnabled(false);
        assertEquals(own, gr().method_62906());
        gr().method_62905();
    }

    @Test
    void angleSnapTurnsToTheNearestStep() {
        class_310 mc = TestClient.join("{\"player\": {\"yaw\": 100, \"pitch\": 30}}");
        // Key 74 is J in GLFW, so the tap of j triggers the snap.
        mm().angleSnap.setKey(74);
        mm().angleSnap.level.set(true);
        Main.run("tap j");
        // Yaw 100 snaps to 90, and with Level on the pitch of 30 goes to 0.
        assertEquals(90, mc.field_1724.yaw, 0);
        assertEquals(0, mc.field_1724.pitch, 0);
        mm().angleSnap.level.set(false);
        mm().angleSnap.setKey(-1);
    }

    @Test
    void flySpeedSpeedsUpFlying() {
        class_310 mc = TestClient.join("{\"player\": {\"fly\": true}}");
        mm().flySpeed.setEnabled(true);
        // The first tick lets the module apply; one tick holding W then moves the player 0.2 along
        // z, and disabling brings the fly speed back to 0.05.
        Main.tick();
        Main.key("w", true);
        Main.tick();
        Main.key("w", false);
        assertEquals(0.2, mc.field_1724.z, 1e-6);
        mm().flySpeed.setEnabled(false);
        assertEquals(0.05F, mc.field_1724.abilities.flySpeed, 0);
    }

    @Test
    void alwaysSprintSprintsForwardUnlessHungry() {
        class_310 mc = TestClient.join("{}");
        mm().alwaysSprint.setEnabled(true);
        Main.key("w", true);
        Main.tick();
        // Holding W for one tick starts sprinting without the sprint key; the next tick moves 0.23
        // along z.
        assertTrue(mc.field_1724.sprinting);
        Main.tick();
        assertEquals(0.23, mc.field_1724.z, 1e-6);
        // A food level of 6 is too low to sprint, so the next tick ends it.
        mc.field_1724.hunger.foodLevel = 6;
        Main.tick();
        assertFalse(mc.field_1724.sprinting);
        Main.key("w", false);
        mm().alwaysSprint.setEnabled(false);
    }

    @Test
    void toggleSneakKeepsSneakingUntilPressedAgain() {
        class_310 mc = TestClient.join("{}");
        mm().toggleSneak.setEnabled(true);
        Main.run("tap lshift");
        Main.tick();
        // One tap of Left Shift keeps sneaking on through the next tick; a second tap turns it
        // off.
        assertTrue(mc.field_1724.sneaking);
        Main.run("tap lshift");
        Main.tick();
        assertFalse(mc.field_1724.sneaking);
        mm().toggleSneak.setEnabled(false);
        assertFalse(mc.field_1690.method_42449().method_41753());
    }

    @Test
    void borderlessFullscreenFillsTheMonitorAndRestores() {
        class_310 mc = TestClient.join("{}");
        long h = mc.window.method_4490();
        int[] w = new int[1], ht = new int[1];
        GLFW.glfwGetWindowSize(h, w, ht);
        var mode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());
        mm().borderless.setEnabled(true);
        Main.tick();
        int[] w2 = new int[1], h2 = new int[1];
        GLFW.glfwGetWindowSize(h, w2, h2);
        // A tick after enabling, the window matches the primary monitor's video mode and has no
        // decorations.
        assertEquals(mode.width(), w2[0]);
        assertEquals(mode.height(), h2[0]);
        assertEquals(GLFW.GLFW_FALSE, GLFW.glfwGetWindowAttrib(h, GLFW.GLFW_DECORATED));
        mm().borderless.setEnabled(false);
        GLFW.glfwGetWindowSize(h, w2, h2);
        // Disabling restores the size read before and the decorations, with no tick needed.
        assertEquals(w[0], w2[0]);
        assertEquals(ht[0], h2[0]);
        assertEquals(GLFW.GLFW_TRUE, GLFW.glfwGetWindowAttrib(h, GLFW.GLFW_DECORATED));
    }
}
