/*
 * Drives a test client through typed commands and checks the particles, sounds and drawn vertices
 * that each world-effect module produces. Each test joins the same small world in join, then
 * switches modules and settings through on and set, which queue undo actions in restore. It
 * measures output with spawned, which returns the particles its commands added, or with drawn,
 * which returns the vertices of one layer in one frame. putBack runs those undo actions and
 * releases the keys that a test may have pressed.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.module.Module;
import abyss.client.module.ModuleManager;
import abyss.client.setting.Setting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_5498;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J100-J109: world effects from typed commands (attacks, jumps, walking, deaths, explosions) and frames. */
class WorldEffectsTest {
    /**
     * join reads entities 0, 1 and 2 as the player, Alex (x 3, z 2) and the TNT entry (x -3), and
     * the tests that measure around Alex depend on those coordinates.
     */
    private static final String WORLD = "{\"player\": {\"name\": \"Steve\"}, \"entities\": ["
            + "{\"name\": \"Alex\", \"x\": 3, \"z\": 2}, {\"type\": \"tnt\", \"x\": -3}]}";
    /**
     * Undo actions from on, from set and from tests directly; putBack runs them in the order they
     * were added.
     */
    private final List<Runnable> restore = new ArrayList<>();
    private class_310 mc;
    private ModuleManager m;
    private class_1297 me, alex, tnt;

    @BeforeEach
    void join() {
        mc = TestClient.join(WORLD);
        m = AbyssClient.INSTANCE.getModules();
        me = mc.field_1687.entities.get(0);
        alex = mc.field_1687.entities.get(1);
        tnt = mc.field_1687.entities.get(2);
        Main.tick();
    }

    @AfterEach
    void putBack() {
        // Undo actions run before the keys are released, and they run even if an assertion stopped
        // the test partway.
        restore.forEach(Runnable::run);
        // The jump and trail tests press these keys, so they are released here as well as inside
        // those tests.
        Main.run("release w");
        Main.run("release space");
    }

    private void on(Module module) {
        module.setEnabled(true);
        // The undo turns the module off rather than restoring its earlier state.
        restore.add(() -> module.setEnabled(false));
    }

    private <T> void set(Setting<T> s, T value) {
        T old = s.get();
        s.set(value);
        restore.add(() -> s.set(old));
    }

    /** The particles the world kept from these typed commands. */
    private List<class_1937.Particle> spawned(String... commands) {
        // Only particles appended after this size count, which relies on the list only growing
        // while the commands run. The copy keeps later commands from changing the returned list.
        int before = mc.field_1687.particles.size();
        for (String c : commands) Main.run(c);
        return new ArrayList<>(mc.field_1687.particles.subList(before, mc.field_1687.particles.size()));
    }

    /** The vertices a frame drew into layers of this name (camera-relative). */
    private List<class_4588.Recording.Vertex> drawn(String layer) {
        // Renders one frame, then joins the vertices of every recorded batch whose layer name
        // matches exactly, in recording order.
        Main.frame();
        List<class_4588.Recording.Vertex> out = new ArrayList<>();
        for (var r : mc.field_1769.consumers.drawn) if (r.layer.name.equals(layer)) out.addAll(r.vertices);
        return out;
    }

    private static double flat(class_1937.Particle p, double x, double z) {
        // Gives horizontal distance only, so ring radii can be checked without the particle
        // height; for example, (3.6, y, 2) is 0.6 from (3, 2).
        return Math.hypot(p.x() - x, p.z() - z);
    }

    @Test
    void hitEffectsBurstAroundWhatYouHit() {
        // With the module still off, an attack yields nothing, so the later 12 particles come from
        // the module alone.
        assertEquals(0, spawned("attack " + alex.id).size());
        on(m.hitEffects);
        set(m.hitEffects.sound, true);
        int sounds = mc.field_1687.sounds.size();
        var ps = spawned("attack " + alex.id);
        assertEquals(12, ps.size());
        // Each particle must lie within a 0.4 box around (3, 65.08, 2).
        for (var p : ps) assertTrue(Math.abs(p.x() - 3) <= 0.4 && Math.abs(p.y() - 65.08) <= 0.4 && Math.abs(p.z() - 2) <= 0.4);
        assertEquals(sounds + 1, mc.field_1687.sounds.size());
    }

    @Test
    void killEffectsOnlyForWhatYouHitAndOnce() {
        on(m.killEffects);
        // Alex is attacked first. Only afterwards does Alex's status give the 102-particle burst,
        // while the TNT, never hit, gives none.
        spawned("attack " + alex.id);
        assertEquals(0, spawned("status " + tnt.id + " 3").size());
        int sounds = mc.field_1687.sounds.size();
        var ps = spawned("status " + alex.id + " 3");
        assertEquals(102, ps.size());
        assertEquals(0.6, flat(ps.get(0), 3, 2), 1e-6);
        assertEquals(sounds + 1, mc.field_1687.sounds.size());
        // Repeating the same status for Alex produces no more particles.
        assertEquals(0, spawned("status " + alex.id + " 3").size());
    }

    @Test
    void jumpCirclesOnTakeoffAndLandingWiderAfterAFall() {
        on(m.jumpCircles);
        // One tick with space held makes the player jump, and the takeoff ring has 20 particles at
        // radius 0.8 and height 64.47.
        var up = spawned("tick", "press space", "tick", "release space");
        assertEquals(20, up.size());
        assertEquals(0.8, flat(up.get(0), me.x, me.z), 1e-6);
        assertEquals(64.47, up.get(0).y(), 1e-6);
        // Twenty ticks let the player land. The landing ring has 28 particles at radius 0.8 × (1 +
        // 0.42 × 0.25) = 0.884.
        var land = spawned("tick 20");
        assertEquals(28, land.size());
        assertEquals(0.8 * (1 + 0.42 * 0.25), flat(land.get(0), me.x, me.z), 1e-6);

        // After a jump with ground 60, the landing ring sits at y 60.05. It uses 4.42 in place of
        // 0.42, which is 4 more, the drop from 64 to 60, so its radius is 0.8 × 2.105 = 1.684.
        spawned("press space", "tick", "release space", "ground 60");
        land = spawned("tick 30");
        assertEquals(60.05, land.get(0).y(), 1e-6);
        assertEquals(0.8 * (1 + 4.42 * 0.25), flat(land.get(0), me.x, me.z), 1e-6);
        Main.run("pos 0 64 0");
    }

    @Test
    void trailsBehindWhoMoves() {
        on(m.trails);
        // With hideFirstPerson at its default, the player's own walking spawns no trail.
        assertEquals(0, spawned("press w", "tick").size());
        set(m.trails.hideFirstPerson, false);
        // Once the trail is shown, one walking tick adds 2 particles within 0.2 of the player's x,
        // at heights 64.1 to 64.4.
        var ps = spawned("tick");
        assertEquals(2, ps.size());
        for (var p : ps) assertTrue(Math.abs(p.x() - me.x) <= 0.2 && p.y() >= 64.1 && p.y() <= 64.4);
        assertEquals(0, spawned("release w", "tick").size());
        Main.run("pos 0 64 0");
    }

    @Test
    void targetRingCirclesTheLastHitAndMoves() {
        on(m.targetRing);
        spawned("attack " + alex.id);
        var a = spawned("tick");
        var b = spawned("tick");
        // Each tick adds 3 particles, each 0.68 from Alex horizontally, and the first particle's x
        // changes between ticks.
        assertEquals(3, a.size());
        for (var p : a) assertEquals(0.68, flat(p, 3, 2), 1e-6);
        assertNotEquals(a.get(0).x(), b.get(0).x());
    }

    @Test
    void ambientParticlesSpawnedOrDrawnAsMotes() throws InterruptedException {
        on(m.ambientParticles);
        set(m.ambientParticles.kind, 2);
        // With kind 2, a tick adds 4 particles of class_2398.field_28013, within 10 of the
        // player's x and at heights 64 to 69.
        var ps = spawned("tick");
        assertEquals(4, ps.size());
        for (var p : ps) assertTrue(p.effect() == class_2398.field_28013 && Math.abs(p.x() - me.x) <= 10 && p.y() >= 64 && p.y() <= 69);
        set(m.ambientParticles.kind, 0);
        // Kind 0 spawns no world particles and is checked through the translucent_textured layer
        // instead.
        assertEquals(0, spawned("tick").size());
        // The first frame's vertices are discarded; after 100 ms a second frame must draw more
        // than 4.
        drawn("translucent_textured");
        Thread.sleep(100);
        assertTrue(drawn("translucent_textured").size() > 4);
    }

    @Test
    void explosionEffectsRingsSparksAndFlash() {
        // Before the module is on, the same explosion spawns nothing.
        assertEquals(0, spawned("explode 5 64 5 3").size());
        on(m.explosionEffects);
        var ps = spawned("explode 5 64 5 3");
        // This is 3 × 36 + 40 + 1 = 149 particles: the rings, sparks and flash that the test name
        // lists.
        assertEquals(3 * 36 + 40 + 1, ps.size());
        // The first particle lies 1.8 from the centre (5, 5), at height 63.55.
        assertEquals(1.8, flat(ps.get(0), 5, 5), 1e-6);
        assertEquals(63.55, ps.get(0).y(), 1e-6);
    }

    /** Death effects (J107) and jump circles each ask who may trigger them. */
    @Test
    void whoMayTriggerAnEffect() {
        on(m.deathEffects);
        // With default settings, Alex's status gives 20 particles of class_2398.field_23114 within
        // 0.3 of x 3, at heights 64 to 65.8.
        var ps = spawned("status " + alex.id + " 3");
        assertEquals(20, ps.size());
        for (var p : ps) assertTrue(p.effect() == class_2398.field_23114 && Math.abs(p.x() - 3) <= 0.3 && p.y() >= 64 && p.y() <= 65.8);
        assertEquals(0, spawned("status " + tnt.id + " 3").size());
        set(m.deathEffects.who, 2);
        // who 2 still leaves out the TNT, and who 0 leaves out Alex as well.
        assertEquals(0, spawned("status " + tnt.id + " 3").size());
        set(m.deathEffects.who, 0);
        assertEquals(0, spawned("status " + alex.id + " 3").size());

        on(m.jumpCircles);
        // At the default who, Alex's jump, caused by an upward velocity of 0.42, gives no circles.
        assertEquals(0, spawned("velocity " + alex.id + " 0 0.42 0", "tick 20").size());
        set(m.jumpCircles.who, 1);
        // With who 1, the same jump gives 20 takeoff and 28 landing particles, the counts seen for
        // the player's own jump.
        assertEquals(20 + 28, spawned("tick", "velocity " + alex.id + " 0 0.42 0", "tick 20").size());
    }

    @Test
    void auraOrbitsPlayers() {
        on(m.aura);
        assertTrue(drawn("translucent_textured").isEmpty());
        set(m.aura.who, 1);
        var vs = drawn("translucent_textured");
        // This is 3 × 10 × 4 = 120 vertices, each within 2 of Alex horizontally and between -2.1
        // and 0.9 in camera-relative height.
        assertEquals(3 * 10 * 4, vs.size());
        for (var v : vs) assertTrue(Math.hypot(v.x - 3, v.z - 2) < 2 && v.y > -2.1 && v.y < 0.9);
        m.aura.setEnabled(false);
        assertTrue(drawn("translucent_textured").isEmpty());
    }

    @Test
    void haloAboveHeads() {
        on(m.halo);
        assertTrue(drawn("translucent_color").isEmpty());
        // Sets the perspective to class_5498.field_26665 and queues a change back to
        // class_5498.field_26664.
        mc.field_1690.method_31043(class_5498.field_26665);
        restore.add(() -> mc.field_1690.method_31043(class_5498.field_26664));
        set(m.halo.who, 1);
        var vs = drawn("translucent_color");
        // This is 2 × 36 × 2 × 4 = 576 vertices, and the loop below checks only the second half,
        // indices 288 to 575.
        assertEquals(2 * 36 * 2 * 4, vs.size());
        // third person pulls the camera back from the eyes (0, 65.62, 0); the vertices are camera-relative
        var cam = mc.field_1773.method_19418().method_71156();
        for (var v : vs.subList(288, 576)) {
            // Adding the camera position back gives world coordinates. Each vertex must be within
            // 0.33 of Alex horizontally and 0.5 above 65.62, give or take 0.031.
            assertTrue(Math.hypot(v.x + cam.field_1352 - 3, v.z + cam.field_1350 - 2) <= 0.33 && Math.abs(v.y + cam.field_1351 - 65.62 - 0.5) <= 0.031);
        }
    }
}
