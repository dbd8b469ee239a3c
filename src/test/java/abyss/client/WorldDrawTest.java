/*
 * Checks what one joined world draws with each rendering module on and off. join builds the world
 * with a fixed set of entities and blocks at known coordinates, so each test has a target. Every
 * probe draws a frame through Main.frame and inspects what was recorded: submissions in the world
 * queue or the hand renderer, or vertex recordings per layer. Tests compare a value taken with the
 * module off against the same value read inside on, which enables the module only for its
 * supplier. Changed settings are reset, so later tests see defaults.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.module.Module;
import abyss.client.module.ModuleManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_11659.Submission;
import net.minecraft.class_12249;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_761;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J74-J99: what the frame draws of the joined world, through the mod's hooks and layers, with each module on and off. */
class WorldDrawTest {
    /**
     * Client from the latest join, used by every probe below.
     */
    private static class_310 mc;

    private static ModuleManager m() { return AbyssClient.INSTANCE.getModules(); }

    /** Joins a world with other players, mobs, a dropped item, a crystal, blocks and water; the local player as given. */
    private static void join(String player) {
        // A 64×64 skin with the rectangle from x 32 to 63 and y 0 to 15 filled, the head overlay
        // region of the skin layout, so the hat has pixels to become voxels.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        img.getGraphics().fillRect(32, 0, 32, 16);
        File skin;
        try {
            ImageIO.write(img, "png", skin = File.createTempFile("skin", ".png"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Player fields are spliced in after z, with a comma only when some are given. The other
        // player holds nothing in slot 0 and an iron sword in slot 1. The zombie at (-3,64,2) is
        // the near target, the one with health 0 is dying, and a zombie and a player sit at x 70
        // as far targets. The torch item lies beside the stone at (12,64,13).
        mc = TestClient.join("{player:{name:Steve,x:0.5,y:64,z:0.5" + (player.isEmpty() ? "" : ",") + player + "},entities:["
                + "{type:player,name:Alex,x:3,y:64,z:3,inventory:[null,iron_sword],skin:'" + skin + "'},{type:zombie,x:-3,y:64,z:2},"
                + "{type:zombie,x:-3,y:64,z:-3,health:0},{type:zombie,x:70,y:64,z:0},{type:player,name:Far,x:70,y:64,z:2},"
                + "{type:item,item:diamond,x:2,y:64,z:-2},{type:item,item:torch,x:12,y:64,z:12},{type:end_crystal,x:0,y:64,z:6}],"
                + "blocks:[{id:stone,x:0,y:63,z:0},{id:stone,x:0,y:64,z:2},{id:stone,x:12,y:64,z:13},{id:short_grass,x:5,y:64,z:5},"
                + "{id:muddy_mangrove_roots,x:8,y:64,z:5},{id:water,x:-1,y:64,z:0}]}");
        // Ticks the new world before any probe draws.
        Main.run("tick 8");
    }

    /**
     * The module is switched off in finally even if the supplier throws, so it never leaks into
     * another test; anything the supplier reads sees it enabled.
     */
    private static <T> T on(Module mod, Supplier<T> s) {
        mod.setEnabled(true);
        try {
            return s.get();
        } finally {
            mod.setEnabled(false);
        }
    }

    /**
     * Draws a frame and returns the world queue's submissions; hand below does the same for the
     * hand renderer.
     */
    private static List<Submission> world() { Main.frame(); return mc.field_1769.queue.submissions; }
    private static List<Submission> hand() { Main.frame(); return mc.field_1773.hand.submissions; }
    private static Submission find(List<Submission> l, Predicate<Submission> p) { return l.stream().filter(p).findFirst().orElse(null); }
    /**
     * A submission's position is the translation part of its pose.
     */
    private static Vector3f at(Submission s) { return s.pose().getTranslation(new Vector3f()); }
    /**
     * The first hand submission is taken as the held item.
     */
    private static Vector3f held() { return at(hand().get(0)); }
    /**
     * Matches on layer name with x strictly between the bounds; for example, 60..80 picks the
     * zombie at x 70, and -5..0 picks the one at x -3.
     */
    private static Predicate<Submission> layer(String name, float minX, float maxX) {
        return s -> s.layer() != null && s.layer().toString().contains(name) && at(s).x > minX && at(s).x < maxX;
    }
    /**
     * Submissions whose subject is class_2561 text starting with the prefix.
     */
    private static Predicate<Submission> text(String start) { return s -> s.subject() instanceof class_2561 t && t.getString().startsWith(start); }

    /** The frame's vertices of a layer inside a box. */
    private static List<class_4588.Recording.Vertex> vertices(class_12249 layer, float x, float y, float z) {
        Main.frame();
        // Keeps the vertices of recordings with exactly this layer that lie inside the closed cell
        // from (x,y,z) to (x+1,y+1,z+1).
        return mc.field_1769.consumers.drawn.stream().filter(r -> r.layer == layer).flatMap(r -> r.vertices.stream())
                .filter(v -> v.x >= x && v.x <= x + 1 && v.y >= y && v.y <= y + 1 && v.z >= z && v.z <= z + 1).toList();
    }

    private static int light(int x, int z) { return light(x, 64, z); }
    /**
     * Takes the low 16 bits of each packed light value, shifted right by 4, and returns the
     * largest, or -1 when no vertex lies in the cell; 0x00F000F0 gives 15.
     */
    private static int light(int x, int y, int z) { return vertices(class_761.SOLID, x, y, z).stream().mapToInt(v -> (v.light & 0xFFFF) >> 4).max().orElse(-1); }

    @Test
    void viewmodelMovesAndScalesTheHeldItem() {
        join("inventory:[diamond_sword]");
        Vector3f off = held();
        // The offset is set before enabling and reset before asserting, so a failing assertion
        // does not leave it set.
        m().viewmodel.x.set(0.5);
        Vector3f on = on(m().viewmodel, WorldDrawTest::held);
        m().viewmodel.x.set(0.0);
        // An x offset of 0.5 moves the held item by exactly 0.5, and with the module off the pose
        // returns to the original.
        assertEquals(off.x + 0.5f, on.x, 1e-4);
        assertEquals(off, held());
    }

    @Test
    void noEquipDipKeepsTheHandRaisedOnASwap() {
        join("inventory:[diamond_sword,stone]");
        float up = held().y;
        // Without the module, swapping to slot 2 and ticking once lowers the hand by more than
        // 0.1.
        Main.run("tap 2");
        Main.tick();
        assertTrue(held().y < up - 0.1f);
        // With the module on, swapping back to slot 1 keeps the hand at the raised height.
        assertEquals(up, on(m().noEquipDip, () -> { Main.run("tap 1"); Main.tick(); return held().y; }), 1e-4);
    }

    @Test
    void handSwayZeroStopsTheTrail() {
        join("inventory:[diamond_sword]");
        Vector3f still = held();
        // Turning to yaw 90 makes the hand trail, which moves it on x.
        Main.run("pos 0.5 64 0.5 90 0");
        assertNotEquals(still.x, held().x, 1e-3);
        assertEquals(still.x, on(m().handSway, WorldDrawTest::held).x, 1e-4);
    }

    /** The yaw, in degrees, that turns the still hand's pose into the drawn one. */
    private static double sway(Matrix4f still) {
        // turn = drawn·still⁻¹ is the rotation added to the still pose. For a pure yaw θ, its m00
        // is cos θ and its m20 is sin θ, so atan2 returns θ; 30° gives atan2(0.5, 0.866).
        Matrix4f turn = new Matrix4f(hand().get(0).pose()).mul(new Matrix4f(still).invert());
        return Math.toDegrees(Math.atan2(turn.m20(), turn.m00()));
    }

    @Test
    void handSwayScalesTheDrawnTrailForThatFrameOnly() {
        join("inventory:[diamond_sword]");
        Matrix4f still = new Matrix4f(hand().get(0).pose());
        Main.run("pos 0.5 64 0.5 90 0");
        double vanilla = sway(still);
        m().handSway.strength.set(2.0);
        // Three frames are drawn at strength 2 and only the last is measured, so a scale that
        // compounded would show; the yaw must be exactly double.
        assertEquals(2 * vanilla, on(m().handSway, () -> { sway(still); sway(still); return sway(still); }), 1e-3);
        // A frame drawn after disabling shows the plain yaw, so the scaling lasts for that frame
        // only.
        assertEquals(vanilla, sway(still), 1e-4);
        m().handSway.strength.set(0.0);
    }

    @Test
    void oldAnimationsPoseTheSwordAndHideTheShield() {
        join("inventory:[diamond_sword],offhand:shield");
        // Between the down and up commands, with a sword in hand and a shield in the offhand, off
        // draws two hand items and on draws one, posed elsewhere.
        Main.run("down 5 5 1");
        Main.tick();
        List<Submission> off = hand(), on = on(m().oldAnimations, WorldDrawTest::hand);
        Main.run("up 5 5 1");
        assertEquals(2, off.size());
        assertEquals(1, on.size());
        assertNotEquals(at(off.get(0)), at(on.get(0)));
    }

    @Test
    void swingSpeedChangesTheSwing() {
        join("inventory:[diamond_sword]");
        // Attacks the entity whose id is two after the local player's, which starts a swing.
        Main.attack(mc.field_1687.method_8469(mc.field_1724.method_5628() + 2));
        Main.tick();
        assertNotEquals(held(), on(m().swingSpeed, WorldDrawTest::held));
    }

    @Test
    void itemPhysicsLaysDroppedItemsFlat() {
        join("");
        Predicate<Submission> diamond = s -> s.subject() instanceof class_1799 st && st.method_7909().toString().endsWith("diamond");
        Vector3f up = new Vector3f(0, 1, 0);
        // The item's up vector stays vertical (y 1) without the module and lies flat (y 0) with
        // it.
        assertEquals(1, find(world(), diamond).pose().transformDirection(up, new Vector3f()).y, 1e-4);
        assertEquals(0, on(m().itemPhysics, () -> find(world(), diamond)).pose().transformDirection(up, new Vector3f()).y, 1e-4);
    }

    @Test
    void glowingPotionsGetTheGlint() {
        join("inventory:[potion]");
        // Without the module nothing in the hand has a layer; with it, the first layered
        // submission is the glint.
        assertNull(find(hand(), s -> s.layer() != null));
        assertEquals("glint", on(m().glowingPotions, () -> find(hand(), s -> s.layer() != null)).layer().name);
    }

    @Test
    void glintColorTintsTheGlintTexture() {
        join("");
        // Reads the glint texture's image directly so its pixels can be compared.
        BufferedImage glint = mc.method_1531().method_4619(class_2960.method_60656("textures/misc/enchanted_glint_item.png")).method_68004().image();
        // The tint is applied on a tick, and after disabling the pixel reads 0xFF808080 again.
        assertEquals(0xFF265C80, (int) on(m().glintColor, () -> { Main.tick(); return glint.getRGB(3, 3); }));
        assertEquals(0xFF808080, glint.getRGB(3, 3));
    }

    @Test
    void stillTexturesStopTheAtlasAnimation() {
        join("");
        class_1058 water = ((class_1059) mc.method_1531().method_4619(class_1059.field_5275)).sprites.get(0);
        // A tick moves the water sprite from frame a to b; with the module on, a further tick
        // leaves it at b.
        int a = water.frame();
        Main.tick();
        int b = water.frame();
        on(m().stillTextures, () -> { Main.tick(); return 0; });
        assertNotEquals(a, b);
        assertEquals(b, water.frame());
    }

    @Test
    void shulkerPreviewDrawsTheContentsInTheTooltip() {
        join("inventory:[null,null,null,{id:shulker_box,items:[{id:stone,count:32}]},shulker_box]");
        // Opens the inventory and puts the cursor over the box with contents at index 3; the pixel
        // at (420,310) must differ between module on and off.
        Main.run("tap e");
        Main.run("move 190 145");
        int on = Main.frame().getRGB(420, 310);
        m().shulkerPreview.setEnabled(false);
        int off = Main.frame().getRGB(420, 310);
        m().shulkerPreview.setEnabled(true);
        mc.method_1507(null);
        assertNotEquals(off, on);
        // The plain box at index 4 holds no items, and its method_32346 result is empty.
        class_1799 empty = mc.field_1724.inventory.stacks[4];
        assertTrue(empty.method_7909().method_32346(empty).isEmpty());
    }

    @Test
    void swordOnHipHangsTheHotbarSword() {
        join("");
        Predicate<Submission> sword = s -> s.subject() instanceof class_1799 st && st.method_7909().toString().endsWith("iron_sword");
        // The sword sits in the other player's hotbar slot 1, not in hand, and is drawn only with
        // the module.
        assertNull(find(world(), sword));
        assertNotNull(on(m().swordOnHip, () -> find(world(), sword)));
    }

    @Test
    void skinLayersDrawTheHatAsVoxels() {
        join("");
        // Voxel submissions are those that carry their own vertices; this module starts enabled
        // here, so the test turns it off and back on.
        Predicate<Submission> voxels = s -> !s.vertices().vertices.isEmpty();
        assertNotNull(find(world(), voxels));
        m().skinLayers.setEnabled(false);
        assertNull(find(world(), voxels));
        m().skinLayers.setEnabled(true);
    }

    @Test
    void nametagHealthAddsTheHealth() {
        join("");
        assertEquals("Alex", find(world(), text("Alex")).subject().toString().strip());
        // With the module on, the near player's nametag gains the health, 20.0 with a heart.
        assertTrue(((class_2561) on(m().nametagHealth, () -> find(world(), text("Alex"))).subject()).getString().contains("20.0❤"));
    }

    @Test
    void mobRenderDistanceHidesFarMobsButNotPlayers() {
        join("");
        assertNotNull(find(world(), layer("zombie", 60, 80)));
        // The zombie at x 70 disappears with the module, while the far player's nametag is still
        // drawn.
        assertNull(on(m().mobDistance, () -> find(world(), layer("zombie", 60, 80))));
        assertNotNull(on(m().mobDistance, () -> find(world(), text("Far"))));
    }

    @Test
    void crystalTweaksResizeAndRespinCrystals() {
        join("");
        Predicate<Submission> crystal = s -> "end_crystal".equals(s.subject());
        Vector3f x = new Vector3f(1, 0, 0);
        // Without the module, the crystal's x axis has a z component from its spin.
        assertNotEquals(0, find(world(), crystal).pose().transformDirection(x, new Vector3f()).z, 1e-3);
        m().crystalTweaks.scale.set(1.5);
        m().crystalTweaks.spin.set(0.0);
        // Scale 1.5 and spin 0 give an x axis with x 1.5 and z 0; the settings are reset before
        // asserting.
        Vector3f on = on(m().crystalTweaks, () -> find(world(), crystal)).pose().transformDirection(x, new Vector3f());
        m().crystalTweaks.scale.set(1.0);
        m().crystalTweaks.spin.set(1.0);
        assertEquals(1.5f, on.x, 1e-4);
        assertEquals(0, on.z, 1e-4);
    }

    @Test
    void noHurtFlashDropsTheRedOverlay() {
        join("");
        Main.attack(mc.field_1687.method_8469(mc.field_1724.method_5628() + 2));
        // Hitting the near zombie sets the overlay's upper half to 1; with the module on, it is 0.
        assertEquals(1, find(world(), layer("zombie", -5, 0)).overlay() >> 16);
        assertEquals(0, on(m().noHurtFlash, () -> find(world(), layer("zombie", -5, 0))).overlay() >> 16);
    }

    @Test
    void deathAnimationLiftsAndFadesTheBody() {
        join("");
        // The dying zombie is the one placed at z -3, and its drawn z lies below -3.
        Predicate<Submission> dying = s -> s.layer() != null && at(s).z < -3;
        Submission off = find(world(), dying), on = on(m().deathAnimation, () -> find(world(), dying));
        // Off, the colour is -1, all bits set; on, alpha is below 255 and the body is drawn
        // higher.
        assertEquals(-1, off.color());
        assertTrue(on.color() >>> 24 < 255 && at(on).y > at(off).y);
    }

    @Test
    void debugEntriesDrawHitboxesChunkBordersAndLightLevels() {
        join("");
        // Counts digit-only text, the light-level labels, plus DEBUG-layer recordings; each debug
        // module must raise the count above 0 after a tick and leave it at 0 once off.
        Supplier<Long> drawn = () -> world().stream().filter(s -> s.subject() instanceof class_2561 t && t.getString().matches("\\d+")).count()
                + mc.field_1769.consumers.drawn.stream().filter(r -> r.layer == class_761.DEBUG).count();
        for (Module debug : List.of(m().hitboxes, m().chunkBorders, m().lightLevels)) {
            assertTrue(on(debug, () -> { Main.tick(); return drawn.get(); }) > 0, debug.getName());
            assertEquals(0, drawn.get());
        }
    }

    @Test
    void disablePlantsDropsTheGrass() {
        join("");
        // The grass cell has 24 solid vertices normally, none with the module, and 24 again once
        // it is off.
        assertEquals(24, vertices(class_761.SOLID, 5, 64, 5).size());
        assertEquals(0, on(m().disablePlants, () -> { Main.tick(); return vertices(class_761.SOLID, 5, 64, 5).size(); }));
        assertEquals(24, vertices(class_761.SOLID, 5, 64, 5).size());
        // Mushrooms & Roots leaves mangrove roots, a block, in place
        m().disablePlants.fungi.set(true);
        // With fungi on, the roots at (8,64,5) still draw all their vertices; the option is reset
        // afterwards.
        assertEquals(24, on(m().disablePlants, () -> { Main.tick(); return vertices(class_761.SOLID, 8, 64, 5).size(); }));
        m().disablePlants.fungi.set(false);
    }

    @Test
    void clearWaterLowersTheWaterAlpha() {
        join("");
        // A water vertex's alpha is 255 normally and 89 with the module, after a tick.
        assertEquals(255, vertices(class_761.TRANSLUCENT, -1, 64, 0).get(0).color >>> 24);
        assertEquals(89, on(m().clearWater, () -> { Main.tick(); return vertices(class_761.TRANSLUCENT, -1, 64, 0).get(0).color >>> 24; }));
    }

    @Test
    void blockOutlineRecoloursAndWidensTheOutline() {
        // Pitch 90 looks straight down, so the outline falls on the stone under the player.
        join("pitch:90");
        Supplier<class_4588.Recording> outline = () -> { Main.frame(); return mc.field_1769.consumers.drawn.stream().filter(r -> r.layer == class_761.LINES).findFirst().orElseThrow(); };
        // The first LINES recording has the default colour; with the module it uses the configured
        // argb and a width of 2.5.
        assertEquals(0x66000000, outline.get().vertices.get(0).color);
        class_4588.Recording on = on(m().blockOutline, outline);
        assertEquals(m().blockOutline.argb(), on.vertices.get(0).color);
        assertEquals(2.5f, on.lineWidth);
    }

    @Test
    void dynamicLightsLightBlocksAndEntitiesFromHeldItems() {
        join("inventory:[torch]");
        // The stone at (0,64,2) is unlit without the module.
        assertEquals(0, light(0, 2));
        // the floor under the player lies in the section below: the neighbouring sections are relit too
        assertTrue(on(m().dynamicLights, () -> { Main.tick(); return light(0, 2) > 0 && find(world(), layer("zombie", -5, 0)).light() >> 4 > 0 && light(0, 63, 0) > 0; }));
        assertEquals(0, light(0, 2));
    }

    @Test
    void dynamicLightsComeFromDroppedItemsWhenAllowed() {
        join("");
        // The dropped torch at (12,64,12) lights the stone beside it; with items off, the light is
        // 0.
        assertTrue(on(m().dynamicLights, () -> { Main.tick(); return light(12, 13); }) > 0);
        m().dynamicLights.items.set(false);
        assertEquals(0, (int) on(m().dynamicLights, () -> { Main.tick(); return light(12, 13); }));
        m().dynamicLights.items.set(true);
    }

    @Test
    void particleLimiterCapsEachTick() {
        join("");
        // 300 flames in one tick are capped at 150. After a tick, 100 more all fit, giving 250,
        // because the cap counts per tick and keeps earlier particles.
        assertEquals(150, (int) on(m().particleLimiter, () -> { Main.run("particle flame 0 65 0 300"); return mc.field_1713.particles.size(); }));
        assertEquals(250, (int) on(m().particleLimiter, () -> { Main.tick(); Main.run("particle flame 0 65 0 100"); return mc.field_1713.particles.size(); }));
        // With the limiter off, 300 more are spawned, 550 in all, each drawn as 4 vertices.
        Main.run("particle flame 0 65 0 300");
        Main.frame();
        assertEquals(4 * 550, mc.field_1769.consumers.drawn.stream().filter(r -> r.layer.name.equals("particles")).mapToInt(r -> r.vertices.size()).sum());
    }

    @Test
    void particleFilterDropsItsGroupsByIdPath() {
        join("");
        m().particles.fire.set(true);
        // With fire dropped, only the 10 crit particles remain.
        assertEquals(10, (int) on(m().particles, () -> { Main.run("particle flame 0 65 0 10"); Main.run("particle crit 0 65 0 10"); return mc.field_1713.particles.size(); }));
        m().particles.fire.set(false);
        m().particles.all.set(true);
        m().particleLimiter.perTick.set(10.0);
        m().particleLimiter.setEnabled(true);
        // With all set, these 10 crits are dropped while the limiter is at 10 per tick. With the
        // filter off, the 20 crits below meet that cap: 10 earlier plus 10 admitted gives 20. So
        // the particles the filter dropped did not use up the tick's budget.
        on(m().particles, () -> { Main.run("particle crit 0 65 0 10"); return 0; });
        Main.run("particle crit 0 65 0 20");
        m().particleLimiter.setEnabled(false);
        // Puts the limiter back at 150 and clears all for later tests.
        m().particleLimiter.perTick.set(150.0);
        m().particles.all.set(false);
        assertEquals(20, mc.field_1713.particles.size());
    }
}
