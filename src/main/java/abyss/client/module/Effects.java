/*
 * Groups the client's particle and glow visuals: each nested Module subclass reads its own
 * settings and, from tick, attack, death, explosion or render callbacks, spawns particles into the
 * world reached through mc.field_1687 or draws orbs through GlowFx. Shared static helpers turn a
 * style index into a particle, filter entities by a "who" index, compute glow colours and lay
 * particles out in a circle. Every spawning path returns early when that world is null. Per-module
 * state such as hit timestamps, the last target or the mote list lives in instance fields and is
 * touched only from those callbacks, while AmbientParticles and Aura draw only when their render
 * methods are called, each bracketing its orbs with GlowFx.begin and GlowFx.end.
 */
package abyss.client.module;

import abyss.client.render.GlowFx;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_9381;

/**
 * Holder only: the private constructor stops instantiation, so the nested modules and helpers are
 * reached statically.
 */
public final class Effects {
    private Effects() {
    }

    /**
     * Builds a new dust option from the same colour value that glowColor returns by default, at
     * the given scale; callers pass scales from 0.6 to 1.6.
     */
    static class_2394 abyssDust(float size) {
        return new class_2390(0x4DB8FF, size);
    }

    /**
     * Index order matches STYLES; 0 and any out-of-range index fall back to abyssDust, 5 builds a
     * sized dust with its own colour, and the remaining cases return fixed constants that ignore
     * size.
     */
    static class_2394 pick(int style, float size) {
        return switch (style) {
            case 1 -> class_2398.field_11205;                    //crit
            case 2 -> class_2398.field_11208;                    //enchant
            case 3 -> class_2398.field_11201;                    //hearts
            case 4 -> class_2398.field_11240;                    //flames
            case 5 -> new class_2390(0xB0101A, size);            //blood
            case 6 -> class_2398.field_11207;                    //sparkle
            case 7 -> class_2398.field_22246;                    //soul
            default -> abyssDust(size);
        };
    }

    /**
     * Entries feed pick by position through ChoiceSetting.index, so names 0 to 7 must stay aligned
     * with its cases.
     */
    static final String[] STYLES = {"Abyss", "Crit", "Magic", "Hearts", "Flames", "Blood", "Sparkle", "Soul"};

    /**
     * Index 0 keeps only the object in mc.field_1724, compared by identity; 1 keeps class_1657
     * instances; any other value keeps class_1309 instances, so DeathEffects' third choice
     * "Everything" still excludes anything outside class_1309.
     */
    static boolean allowed(class_1297 e, int who) {
        class_310 mc = class_310.method_1551();
        return switch (who) {
            case 0 -> e == mc.field_1724;
            case 1 -> e instanceof class_1657;
            default -> e instanceof class_1309;
        };
    }

    /**
     * Spawns a cloud of particles around the struck entity on each onAttack call, with an optional
     * sound.
     */
    public static class HitEffects extends Module {
        public final ChoiceSetting style = add(new ChoiceSetting("Style", 0, STYLES));
        public final NumSetting amount = add(new NumSetting("Amount", 12, 2, 40, 1));
        public final NumSetting spread = add(new NumSetting("Spread", 0.4, 0.1, 1.0, 0.05));
        public final BoolSetting sound = add(new BoolSetting("Hit Sound", false));

        public HitEffects() {
            super("Hit effects", "A burst of particles when you hit something", Category.VISUALS);
        }

        @Override
        public void onAttack(class_1297 target) {
            if (mc.field_1687 == null) return;
            class_5819 r = mc.field_1687.field_9229;
            // Resolved once per hit; the 1.2 size only matters for dust styles 0 and 5.
            class_2394 p = pick(style.index(), 1.2f);
            double s = spread.get().doubleValue();
            // The cloud centre is raised to 60% of the target's height, so a 1.8-tall target gets
            // its cloud 1.08 above the base position.
            class_243 c = target.method_73189().method_1031(0,
                    target.method_17682() * 0.6, 0);
            // Each axis is offset by (rand - 0.5) * spread * 2, so with spread 0.4 particles land
            // within ±0.4 of the centre; horizontal velocity stays within ±0.1 and vertical
            // velocity is 0 to 0.15. With Amount 12 the loop runs 12 times.
            for (int i = 0; i < amount.get().doubleValue(); ++i)
                mc.field_1687.method_8406(p,
                        c.field_1352 + (r.method_43058() - 0.5) * s * 2,
                        c.field_1351 + (r.method_43058() - 0.5) * s * 2,
                        c.field_1350 + (r.method_43058() - 0.5) * s * 2,
                        (r.method_43058() - 0.5) * 0.2, r.method_43058() * 0.15,
                        (r.method_43058() - 0.5) * 0.2);
            // Played once per hit, however many particles were spawned.
            if (sound.isOn())
                mc.field_1687.method_67392(class_3417.field_14627,
                        class_3419.field_15248, 0.4f, 1.8f);
        }
    }

    /** A short ring at the feet - right when you jump and when you land. */
    public static class JumpCircles extends Module {
        /**
         * Only indices 0 and 1 exist here, so allowed never reaches its default branch.
         */
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 0, "You", "All Players"));
        public final BoolSetting onLand = add(new BoolSetting("On Landing", true));
        public final NumSetting size = add(new NumSetting("Size", 0.8, 0.3, 2.0, 0.1));

        public JumpCircles() {
            super("Jump circles", "A ring of light where you jump and land", Category.VISUALS);
        }

        /**
         * Ground flag per player UUID from the previous tick; the value put returns is what
         * reveals a change between ticks.
         */
        private final Map<UUID, Boolean> wasOnGround = new HashMap<>();
        /**
         * Height recorded at take-off, consumed on landing to size the landing ring.
         */
        private final Map<UUID, Double> fallStart = new HashMap<>();

        @Override
        public void onTick() {
            if (mc.field_1687 == null) return;
            for (class_1657 p : mc.field_1687.method_18456()) {
                if (!allowed(p, who.index())) continue;
                boolean ground = p.method_24828();
                // A null previous value means the player is new or the map was just wiped, so no
                // transition is reported on that first tick.
                Boolean was = wasOnGround.put(p.method_5667(), ground);
                if (was == null) continue;
                // Take-off needs a ground-to-air change plus upward velocity over 0.1, so stepping
                // off a ledge draws no ring and records no start height.
                if (was && !ground && p.method_18798().field_1351 > 0.1) {
                    //took off
                    ring(p.method_73189(), size.get().doubleValue(), 20, abyssDust(1.0f), 0);
                    fallStart.put(p.method_5667(), p.method_23318());
                } else if (!was && ground && onLand.isOn()) {
                    //landed - bigger ring for bigger falls
                    double drop = Objects.requireNonNullElse(fallStart.remove(p.method_5667()), p.method_23318()) - p.method_23318();
                    // The drop is limited to 0..6 and scales the ring from 1x to 2.5x, so the drop
                    // of 6 gives k = 2.5 and landing higher than the take-off gives k = 1.
                    double k = 1.0 + class_3532.method_15350(drop, 0, 6) * 0.25;
                    // Landing rings use more points (28), a larger particle and a slight upward
                    // drift of 0.01.
                    ring(p.method_73189(), size.get().doubleValue() * k, 28, abyssDust(1.2f), 0.01);
                }
            }
            // Bounds growth of the ground map by wiping it past 200 entries; after a wipe every
            // player is treated as new for one tick.
            if (wasOnGround.size() > 200) wasOnGround.clear();
        }
    }

    /**
     * Fixed cases return 24-bit values and callers OR in their own alpha byte. Choice 4 cycles hue
     * over a 4 second period, and hueShift offsets it, so an orb with shift 0.333 runs a third of
     * the cycle ahead of one with shift 0; out-of-range choices fall back to the default.
     */
    static int glowColor(int choice, float hueShift) {
        return switch (choice) {
            case 1 -> 0xBFE8FF;
            case 2 -> 0xA46BFF;
            case 3 -> 0xFFC94A;
            case 4 -> {
                float h = (System.currentTimeMillis() % 4000) / 4000f;
                yield class_3532.method_15369((h + hueShift) % 1f, 0.55f, 1.0f);
            }
            default -> 0x4DB8FF;
        };
    }

    /**
     * Display names in glowColor's index order; "Rainbow" is index 4, the time-based case.
     */
    static final String[] GLOW_COLORS = {"Abyss Blue", "Ice", "Purple", "Gold", "Rainbow"};

    /**
     * Each tick, sprinkles particles at the feet of qualifying players who are moving.
     */
    public static class Trails extends Module {
        public final ChoiceSetting style = add(new ChoiceSetting("Style", 0, STYLES));
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 0, "You", "All Players"));
        public final BoolSetting hideFirstPerson = add(new BoolSetting("Hide In First Person", true));
        public final NumSetting amount = add(new NumSetting("Amount", 2, 1, 8, 1));

        public Trails() {
            super("Trails", "Leave a trail of particles as you move", Category.VISUALS);
        }

        @Override
        public void onTick() {
            if (mc.field_1687 == null) return;
            class_5819 r = mc.field_1687.field_9229;
            // Dust styles use size 0.9 here, smaller than in hit effects.
            class_2394 p = pick(style.index(), 0.9f);
            for (class_1657 pl : mc.field_1687.method_18456()) {
                if (!allowed(pl, who.index()) || pl.method_5767()) continue;
                // Only the player in mc.field_1724 can be hidden, and only while the setting is on
                // and the perspective check passes.
                if (pl == mc.field_1724 && hideFirstPerson.isOn() && mc.field_1690.method_31044().method_31034()) continue;
                class_243 v = pl.method_18798();
                // A player counts as still only when the velocity measure is below 0.002 and the
                // vertical component's magnitude is below 0.05; exceeding either threshold
                // produces particles.
                if (v.method_37268() < 0.002 && Math.abs(v.field_1351) < 0.05) continue;
                // Particles land within ±0.2 horizontally and 0.1 to 0.4 above the base, with zero
                // velocity so they hang where the player passed.
                for (int i = 0; i < amount.get().doubleValue(); ++i)
                    mc.field_1687.method_8406(p,
                            pl.method_23317() + (r.method_43058() - 0.5) * 0.4,
                            pl.method_23318() + 0.1 + r.method_43058() * 0.3,
                            pl.method_23321() + (r.method_43058() - 0.5) * 0.4,
                            0, 0, 0);
            }
        }
    }

    /** A slow mark hovering around whatever you last hit. */
    public static class TargetRing extends Module {
        /**
         * Lifetime in seconds, compared against elapsed wall-clock milliseconds in onTick.
         */
        public final NumSetting seconds = add(new NumSetting("Show For (s)", 3, 1, 10, 0.5));

        public TargetRing() {
            super("Target ring", "Mark the last thing you hit with a ring", Category.PVP);
        }

        /**
         * One target at a time; each new hit replaces it and restarts the timer.
         */
        private class_1297 target;
        private long hitAt;

        @Override
        public void onAttack(class_1297 t) {
            target = t;
            hitAt = System.currentTimeMillis();
        }

        @Override
        public void onTick() {
            if (target == null || mc.field_1687 == null) return;
            // The mark is dropped when either liveness check fails or the window passes; with 3 s,
            // a hit at time T stops drawing once more than 3000 ms have elapsed.
            if (!target.method_5805() || target.method_31481()
                    || System.currentTimeMillis() - hitAt > seconds.get().doubleValue() * 1000) {
                target = null;
                return;
            }
            // The angle comes from a world counter scaled by 0.25 rather than the wall clock.
            double t = mc.field_1687.method_75260() * 0.25;
            // Orbit radius grows with the target's width: a 0.6-wide target gives 0.68.
            double rad = target.method_17681() * 0.8 + 0.2;
            // sin * 0.5 + 0.5 stays in 0..1 and is multiplied by the target's height, so the ring
            // bobs between base and top.
            double y = target.method_23318() + (Math.sin(t * 0.6) * 0.5 + 0.5) * target.method_17682();
            // Three particles per tick, spaced 120 degrees apart on the circle.
            for (int i = 0; i < 3; ++i) {
                double a = t + i * Math.PI * 2 / 3;
                mc.field_1687.method_8406(abyssDust(0.8f),
                        target.method_23317() + Math.cos(a) * rad, y,
                        target.method_23321() + Math.sin(a) * rad, 0, 0, 0);
            }
        }
    }

    /**
     * Ambient particles floating around you; the default kind draws
     * its own glowing light motes instead of vanilla particles.
     */
    public static class AmbientParticles extends Module {
        /**
         * Index 0 is drawn by render via GlowFx and indices 1 to 5 spawn particles in onTick, so
         * only one path is active for a given choice.
         */
        public final ChoiceSetting kind = add(new ChoiceSetting("Kind", 0,
                "Abyss Motes", "Fireflies", "Snow", "Cherry Petals", "Ash", "Spores"));
        public final ChoiceSetting color = add(new ChoiceSetting("Mote Color", 0, GLOW_COLORS));
        /**
         * Means the mote count kept alive in render, or ten times the per-tick spawn count in
         * onTick.
         */
        public final NumSetting amount = add(new NumSetting("Amount", 40, 5, 120, 5));
        public final NumSetting radius = add(new NumSetting("Radius", 10, 4, 24, 1));

        public AmbientParticles() {
            super("Ambient particles", "Soft light floating in the air around you", Category.VISUALS);
        }

        //each mote drifts on its own wavy path, not straight across the sky
        private static final class Mote {
            double x, y, z, vx, vy, vz;
            /**
             * born and life are seconds on the nanoTime clock; phase offsets drift, twinkle and
             * rainbow hue for each mote.
             */
            double born, life, phase;
            float size;
        }

        /**
         * Changed only on the render path and cleared on disable.
         */
        private final List<Mote> motes = new ArrayList<>();
        /**
         * Time of the previous render in seconds; 0 means no frame has run yet, which makes the
         * first dt 0.
         */
        private double last;

        @Override
        public void onTick() {
            // Choice 0 does nothing here; its drawing happens in render.
            if (kind.index() == 0 || mc.field_1687 == null || mc.field_1724 == null) return;
            class_5819 r = mc.field_1687.field_9229;
            class_2394 p = switch (kind.index()) {
                case 1 -> class_2398.field_56509;   //firefly
                case 2 -> class_2398.field_28013;   //snowflake
                case 3 -> class_2398.field_43379;   //cherry leaves
                case 4 -> class_2398.field_23956;   //white ash
                default -> class_2398.field_28803;  //spore blossom air
            };
            double rad = radius.get().doubleValue();
            // Runs Amount/10 times per tick: 40 gives 4 particles, and 5 gives 1 because the loop
            // runs while i < 0.5. Positions spread ±radius horizontally and 0 to 5 above the
            // player's base.
            for (int i = 0; i < amount.get().doubleValue() / 10.0; ++i)
                mc.field_1687.method_8406(p,
                        mc.field_1724.method_23317() + (r.method_43058() - 0.5) * rad * 2,
                        mc.field_1724.method_23318() + r.method_43058() * 5,
                        mc.field_1724.method_23321() + (r.method_43058() - 0.5) * rad * 2,
                        0, 0, 0);
        }

        @Override
        public void onDisable() {
            // Re-enabling starts from an empty mote list.
            motes.clear();
        }

        /**
         * Advances, culls, refills and draws the motes once per call; it needs the frame's
         * matrices, buffers and camera and pairs its own GlowFx.begin and end.
         */
        public void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
            if (!isEnabled() || kind.index() != 0 || mc.field_1687 == null || mc.field_1724 == null) return;
            double now = System.nanoTime() / 1.0e9;
            // dt is capped at 0.1 s so a stalled frame cannot fling motes far.
            double dt = last == 0 ? 0 : Math.min(0.1, now - last);
            last = now;
            // Position interpolated with the frame's partial tick, so the spawn area follows the
            // player smoothly between ticks.
            class_243 me = mc.field_1724.method_30950(mc.method_61966().method_60637(true));
            double rad = radius.get().doubleValue();
            class_5819 r = mc.field_1687.field_9229;

            //retire dead or far-away motes, spawn fresh ones near the player
            motes.removeIf(m -> now - m.born > m.life
                    || Math.abs(m.x - me.field_1352) > rad * 1.5
                    || Math.abs(m.z - me.field_1350) > rad * 1.5);
            // Refills up to Amount every frame; lowering the setting trims the list only as motes
            // die.
            while (motes.size() < amount.get().doubleValue()) {
                Mote m = new Mote();
                m.x = me.field_1352 + (r.method_43058() - 0.5) * rad * 2;
                // Spawn height runs from 0.5 below to 3.5 above the player.
                m.y = me.field_1351 + r.method_43058() * 4 - 0.5;
                m.z = me.field_1350 + (r.method_43058() - 0.5) * rad * 2;
                // Base drift is up to ±0.125 blocks per second sideways and 0.05 to 0.2 upward.
                m.vx = (r.method_43058() - 0.5) * 0.25;
                m.vy = 0.05 + r.method_43058() * 0.15;
                m.vz = (r.method_43058() - 0.5) * 0.25;
                // Because last already equals now at this point, only the first mote added to an
                // empty list is backdated by up to 4 s; all later ones start at now.
                m.born = now - (motes.isEmpty() && last == now ? r.method_43058() * 4 : 0);
                // Lifetime 4 to 9 seconds.
                m.life = 4 + r.method_43058() * 5;
                m.phase = r.method_43058() * 10;
                m.size = 0.10f + r.method_43057() * 0.12f;
                motes.add(m);
            }

            GlowFx.begin(matrices, consumers, camera);
            for (Mote m : motes) {
                //drift on a lazy sine so motes meander instead of falling in lines
                m.x += (m.vx + Math.sin(now * 0.7 + m.phase) * 0.12) * dt;
                m.y += m.vy * dt;
                m.z += (m.vz + Math.cos(now * 0.6 + m.phase) * 0.12) * dt;
                // Runs from 0 to 1 over the mote's lifetime.
                double age = (now - m.born) / m.life;
                // Fades in over the first quarter and out over the last third: fade is 0.4 at age
                // 0.1, 1 in the middle and 0.3 at age 0.9.
                float fade = (float) Math.min(1.0, Math.min(age * 4, (1 - age) * 3));
                // Ranges from 0.5 to 1.0.
                float twinkle = 0.75f + 0.25f * (float) Math.sin(now * 3 + m.phase * 5);
                // Peaks at 200 when fully faded in at a twinkle high; Math.max keeps a negative
                // fade from producing negative alpha.
                int a = (int) (Math.max(0f, fade) * twinkle * 200);
                // Alpha goes into the top byte, and the fractional part of phase shifts the hue so
                // rainbow motes differ.
                GlowFx.orb(m.x, m.y, m.z, m.size,
                        (a << 24) | glowColor(color.index(), (float) (m.phase % 1)));
            }
            GlowFx.end(consumers);
        }
    }

    /** Dying bodies rise up while crumbling into dust. */
    public static class DeathAnimation extends Module {
        /**
         * Defaults to index 2; appliesTo, not allowed, interprets this index.
         */
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 2, "Players", "Mobs", "Everything"));
        public final ChoiceSetting dust = add(new ChoiceSetting("Dust", 0, "Abyss Glow", "Ash", "Souls"));
        public final NumSetting rise = add(new NumSetting("Rise (blocks)", 1.2, 0.2, 3.0, 0.1));

        public DeathAnimation() {
            super("Death animation", "Bodies rise up and crumble into dust", Category.VISUALS);
        }

        /**
         * Player detection compares the entity type: index 0 keeps only that type, 1 keeps every
         * other type, and any other index keeps all.
         */
        public boolean appliesTo(class_1299<?> type) {
            boolean player = type == class_1299.field_6097;
            return switch (who.index()) {
                case 0 -> player;
                case 1 -> !player;
                default -> true;
            };
        }

        /** eased rise - fast lift, slow settle - eased from death progress (0..1) */
        public float lift(float p) {
            // Ease-out quadratic: p = 0.5 gives 0.75 of the rise, so with 1.2 blocks the body is
            // 0.9 up halfway, and p = 1 gives the full rise.
            return rise.getFloat() * (1 - (1 - p) * (1 - p));
        }

        @Override
        public void onTick() {
            if (mc.field_1687 == null) return;
            class_5819 r = mc.field_1687.field_9229;
            for (class_1297 e : mc.field_1687.method_18112()) {
                // Only class_1309 entities with a positive field_6213 counter are animated; that
                // counter drives the progress.
                if (!(e instanceof class_1309 le) || le.field_6213 <= 0
                        || !appliesTo(e.method_5864())) continue;
                // Divided by 20 and capped at 1, so a counter of 10 gives progress 0.5 and
                // anything from 20 up is complete.
                float p = Math.min(1.0f, le.field_6213 / 20f);
                double up = lift(p);
                //the body crumbles into more dust the further it rises
                int count = 2 + (int) (p * 6);
                for (int i = 0; i < count; ++i) {
                    // Spread across 1.2 times the width and the full height, starting from the
                    // lifted position.
                    double x = e.method_23317() + (r.method_43058() - 0.5) * e.method_17681() * 1.2;
                    double y = e.method_23318() + up + r.method_43058() * e.method_17682();
                    double z = e.method_23321() + (r.method_43058() - 0.5) * e.method_17681() * 1.2;
                    // Chosen inside the loop so the default dust gets a new random size for each
                    // particle.
                    class_2394 fx = switch (dust.index()) {
                        case 1 -> class_2398.field_23956;  //white ash
                        case 2 -> class_2398.field_23114;  //soul
                        default -> abyssDust(0.6f + r.method_43057() * 0.5f);
                    };
                    // Each particle drifts upward by 0.03 to 0.07 with slight sideways jitter.
                    mc.field_1687.method_8406(fx, x, y, z,
                            (r.method_43058() - 0.5) * 0.02, 0.03 + r.method_43058() * 0.04,
                            (r.method_43058() - 0.5) * 0.02);
                }
            }
        }
    }

    /**
     * Draws orbiting glow orbs, each with an optional fading tail, around qualifying players
     * during a render pass.
     */
    public static class Aura extends Module {
        public final ChoiceSetting color = add(new ChoiceSetting("Color", 0, GLOW_COLORS));
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 0, "You", "All Players"));
        public final NumSetting orbs = add(new NumSetting("Orbs", 3, 1, 8, 1));
        public final NumSetting speed = add(new NumSetting("Speed", 1.0, 0.2, 3.0, 0.1));
        public final NumSetting size = add(new NumSetting("Size", 1.0, 0.4, 2.0, 0.1));
        public final BoolSetting tail = add(new BoolSetting("Tails", true));
        public final BoolSetting hideFirstPerson = add(new BoolSetting("Hide In First Person", true));

        public Aura() {
            super("Aura", "Glowing orbs of light that circle around you", Category.VISUALS);
        }

        public void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
            if (!isEnabled() || mc.field_1687 == null || mc.field_1724 == null) return;
            float tick = mc.method_61966().method_60637(true);
            // Wall-clock seconds times Speed, so Speed 2 runs every orbit and bob twice as fast.
            double time = System.nanoTime() / 1.0e9 * speed.get().doubleValue();

            GlowFx.begin(matrices, consumers, camera);
            for (class_1657 pl : mc.field_1687.method_18456()) {
                if (!allowed(pl, who.index()) || pl.method_5767()) continue;
                if (pl == mc.field_1724 && hideFirstPerson.isOn()
                        && mc.field_1690.method_31044().method_31034()) continue;

                class_243 c = pl.method_30950(tick);   //interpolated centre
                // The Orbs range starts at 1, so the divisions by n below never see zero.
                int n = orbs.get().intValue();
                float s = size.getFloat();
                for (int i = 0; i < n; ++i) {
                    // Evenly spaced: with 3 orbs the phases are 0, 2π/3 and 4π/3.
                    double phase = i * Math.PI * 2 / n;
                    // i/n spreads rainbow hues across the orbs.
                    int rgb = glowColor(color.index(), (float) i / n);
                    // Tails replay the same path at 10 earlier times.
                    int steps = tail.isOn() ? 10 : 1;
                    //old positions first so the fresh head sits on top of them
                    for (int k = steps - 1; k >= 0; --k) {
                        // Each tail step looks 0.035 further back in scaled time, so a full tail
                        // spans 0.315.
                        double t = time - k * 0.035;
                        double a = t * 1.6 + phase;
                        // Radius wobbles between 0.67 and 0.83.
                        double rad = 0.75 + Math.sin(t * 0.9 + phase) * 0.08;
                        // Height oscillates from 0.45 to 1.55 above the interpolated base.
                        double y = c.field_1351 + 1.0 + Math.sin(t * 1.3 + phase * 1.7) * 0.55;
                        // Falls linearly from 1 at the head to 0.1 at the oldest step.
                        float fade = 1f - (float) k / steps;
                        // Squared fade: the head gets 230, while step 5 of 10 gets 0.25 * 150 =
                        // 37.
                        int alpha = (int) (fade * fade * (k == 0 ? 230 : 150));
                        // Tail orbs shrink from 0.256 at k = 1 to 0.064 at k = 9 before the Size
                        // factor, while the head is 0.34.
                        float sz = (k == 0 ? 0.34f : 0.24f * fade + 0.04f) * s;
                        double ox = c.field_1352 + Math.cos(a) * rad;
                        double oz = c.field_1350 + Math.sin(a) * rad;
                        // Only the head gets a second orb 2.6 times larger with a fixed low alpha
                        // byte, drawn before the head so it sits underneath.
                        if (k == 0) GlowFx.orb(ox, y, oz, sz * 2.6f, 0x37000000 | rgb);   //soft outer glow
                        GlowFx.orb(ox, y, oz, sz, (alpha << 24) | rgb);
                    }
                }
            }
            GlowFx.end(consumers);
        }
    }

    /** A shockwave of rings, sparks and a flash at every explosion position. */
    public static class ExplosionEffects extends Module {
        public final NumSetting size = add(new NumSetting("Size", 1.0, 0.5, 3.0, 0.1));
        public final BoolSetting sparks = add(new BoolSetting("Sparks", true));
        public final BoolSetting flash = add(new BoolSetting("Flash", true));

        public ExplosionEffects() {
            super("Explosion effects", "A shockwave and sparks on every explosion", Category.VISUALS);
        }

        /**
         * Receives each explosion's position and radius; unlike tick callbacks it checks isEnabled
         * itself.
         */
        public void onExplosion(class_243 c, float radius) {
            if (!isEnabled() || mc.field_1687 == null) return;
            class_5819 r = mc.field_1687.field_9229;
            // Radii below 1.5 are raised to 1.5 before Size scales them: radius 4 with Size 1
            // gives 4, and radius 1 gives 1.5.
            double base = Math.max(1.5, radius) * size.get().doubleValue();

            // Three stacked rings at -0.5, -0.2 and +0.1 relative to c, plus ring's own 0.05 lift,
            // with radii 0.6, 0.85 and 1.1 times base.
            for (int i = 0; i < 3; ++i)
                ring(c.method_1031(0, -0.5 + i * 0.3, 0), base * (0.6 + i * 0.25), 36,
                        abyssDust(1.6f), 0);

            // 40 sparks from the centre, with sideways velocity up to ±0.6 and upward velocity 0
            // to 0.8.
            if (sparks.isOn())
                for (int i = 0; i < 40; ++i)
                    mc.field_1687.method_8406(class_2398.field_29644,
                            c.field_1352, c.field_1351, c.field_1350,
                            (r.method_43058() - 0.5) * 1.2, r.method_43058() * 0.8,
                            (r.method_43058() - 0.5) * 1.2);

            // One tinted particle built from a packed ARGB int serves as the flash.
            if (flash.isOn())
                mc.field_1687.method_8406(class_9381.method_58256(class_2398.field_17909, 0xFF4DB8FF),
                        c.field_1352, c.field_1351, c.field_1350, 0, 0, 0);
        }
    }

    /** Particles rise from wherever something dies - people, mobs, both. */
    public static class DeathEffects extends Module {
        public final ChoiceSetting style = add(new ChoiceSetting("Style", 0,
                "Rising Souls", "Abyss Dust", "Smoke Puff"));
        /**
         * Defaults to index 1; index 2 hits allowed's default branch, so "Everything" means
         * class_1309 instances.
         */
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 1, "You", "Players", "Everything"));

        public DeathEffects() {
            super("Death effects", "Souls rise from anything that dies", Category.VISUALS);
        }

        /**
         * Places 20 particles inside the dying entity's width and height, measured from its base
         * position.
         */
        public void onDeath(class_1297 e) {
            if (!isEnabled() || mc.field_1687 == null || !allowed(e, who.index())) return;
            class_5819 r = mc.field_1687.field_9229;
            class_243 c = e.method_73189();
            for (int i = 0; i < 20; ++i) {
                double x = c.field_1352 + (r.method_43058() - 0.5) * e.method_17681();
                double y = c.field_1351 + r.method_43058() * e.method_17682();
                double z = c.field_1350 + (r.method_43058() - 0.5) * e.method_17681();
                // Style 0 and any unknown index use the default particle, which rises fastest at
                // 0.06.
                switch (style.index()) {
                    case 1 -> mc.field_1687.method_8406(abyssDust(1.3f), x, y, z, 0, 0.05, 0);
                    case 2 -> mc.field_1687.method_8406(class_2398.field_11203, x, y, z, 0, 0.03, 0);
                    default -> mc.field_1687.method_8406(class_2398.field_23114, x, y, z, 0, 0.06, 0);
                }
            }
        }
    }

    /**
     * Ties hits to later deaths: onAttack stamps the target's UUID, onTick forgets stamps older
     * than 5 s, and onDeath plays the effect only while a stamp remains.
     */
    public static class KillEffects extends Module {
        public final ChoiceSetting style = add(new ChoiceSetting("Style", 0,
                "Abyss Burst", "Thunder", "Souls", "Totem", "Firework"));
        public final BoolSetting sound = add(new BoolSetting("Sound", true));

        public KillEffects() {
            super("Kill effects", "Celebrate when something you hit dies", Category.VISUALS);
        }

        /**
         * UUID mapped to the time of the latest hit in milliseconds.
         */
        private final Map<UUID, Long> recentHits = new HashMap<>();

        @Override
        public void onAttack(class_1297 target) {
            // A repeated hit overwrites the time, restarting the 5 s window from the latest hit.
            recentHits.put(target.method_5667(), System.currentTimeMillis());
        }

        @Override
        public void onTick() {
            long now = System.currentTimeMillis();
            // Removing through values() drops the whole entry; a hit at 1000 ms is gone on the
            // first tick after 6000 ms.
            recentHits.values().removeIf(t -> now - t > 5000);
        }

        /** Plays the chosen effect when the dying entity was recently hit by you. */
        public void onDeath(class_1297 e) {
            if (!isEnabled() || mc.field_1687 == null) return;
            // remove both tests for and consumes the stamp, so one hit triggers at most one
            // effect.
            if (recentHits.remove(e.method_5667()) == null) return;   //not killed by you
            class_5819 r = mc.field_1687.field_9229;
            class_243 c = e.method_73189();
            switch (style.index()) {
                case 1 -> {   //thunder
                    // A vertical column of 40 particles spaced 0.25 apart, reaching 9.75 above the
                    // base.
                    for (int i = 0; i < 40; ++i)
                        mc.field_1687.method_8406(class_2398.field_29644,
                                c.field_1352, c.field_1351 + i * 0.25, c.field_1350, 0, 0, 0);
                    for (int i = 0; i < 30; ++i)
                        mc.field_1687.method_8406(class_2398.field_11237,
                                c.field_1352, c.field_1351 + 0.2, c.field_1350,
                                (r.method_43058() - 0.5) * 0.3, 0.05, (r.method_43058() - 0.5) * 0.3);
                    if (sound.isOn()) mc.field_1687.method_67392(class_3417.field_14865,
                            class_3419.field_15252, 0.6f, 1.2f);
                }
                case 2 -> {   //souls
                    for (int i = 0; i < 25; ++i)
                        mc.field_1687.method_8406(class_2398.field_23114,
                                c.field_1352 + (r.method_43058() - 0.5), c.field_1351 + r.method_43058() * 1.8,
                                c.field_1350 + (r.method_43058() - 0.5), 0, 0.08, 0);
                    if (sound.isOn()) mc.field_1687.method_67392(class_3417.field_23060.comp_349(),
                            class_3419.field_15248, 1f, 1f);
                }
                case 3 -> {   //totem-ish gold burst
                    for (int i = 0; i < 60; ++i)
                        mc.field_1687.method_8406(class_2398.field_11220,
                                c.field_1352, c.field_1351 + 1, c.field_1350,
                                (r.method_43058() - 0.5) * 0.8, r.method_43058() * 0.8, (r.method_43058() - 0.5) * 0.8);
                    if (sound.isOn()) mc.field_1687.method_67392(class_3417.field_14931,
                            class_3419.field_15248, 0.4f, 1.4f);
                }
                case 4 -> {   //firework
                    // Subtracting 0.3 biases vertical speed upward, giving -0.15 to +0.35.
                    for (int i = 0; i < 50; ++i)
                        mc.field_1687.method_8406(class_2398.field_11248,
                                c.field_1352, c.field_1351 + 1.2, c.field_1350,
                                (r.method_43058() - 0.5) * 0.5, (r.method_43058() - 0.3) * 0.5, (r.method_43058() - 0.5) * 0.5);
                    if (sound.isOn()) mc.field_1687.method_67392(class_3417.field_14800,
                            class_3419.field_15248, 0.8f, 1f);
                }
                default -> {   //abyss burst
                    // Three rings 0.6 apart with radii 0.6, 0.8 and 1.0, each drifting up at 0.02.
                    for (int ring = 0; ring < 3; ++ring)
                        Effects.ring(c.method_1031(0, ring * 0.6, 0), 0.6 + ring * 0.2, 24,
                                abyssDust(1.5f), 0.02);
                    for (int i = 0; i < 30; ++i)
                        mc.field_1687.method_8406(class_2398.field_11207,
                                c.field_1352, c.field_1351 + 1, c.field_1350,
                                (r.method_43058() - 0.5) * 0.3, r.method_43058() * 0.3, (r.method_43058() - 0.5) * 0.3);
                    if (sound.isOn()) mc.field_1687.method_67392(class_3417.field_26980,
                            class_3419.field_15248, 1f, 0.8f);
                }
            }
        }
    }

    /** Particle ring at a position. */
    static void ring(class_243 c, double radius, int points, class_2394 p, double rise) {
        // Looks up the world itself so static callers need no module reference, and does nothing
        // without one.
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        for (int i = 0; i < points; ++i) {
            // Evenly spaced angles: 24 points leave 15 degrees between particles.
            double a = Math.PI * 2 * i / points;
            // Points lie on a horizontal circle 0.05 above c and move only vertically, at the rise
            // speed.
            world.method_8406(p,
                    c.field_1352 + Math.cos(a) * radius, c.field_1351 + 0.05,
                    c.field_1350 + Math.sin(a) * radius, 0, rise, 0);
        }
    }
}
