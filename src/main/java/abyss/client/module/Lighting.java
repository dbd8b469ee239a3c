/*
 * Adds dynamic lighting and full-screen post effects to the client as nested modules.
 * DynamicLights scans nearby entities each tick and turns those that burn or hold or are
 * light-giving items into point sources. It sends every block a source enters, leaves or stops
 * emitting from to rebuildAround. lightAt and brighten then read the published source array to
 * raise block light at a position. ColorGrade and MotionBlur call PostFx.sync in both onTick and
 * onDisable. sync merges both modules' current choices into one post-processing id and sets it
 * only when it differs from the active one.
 */
package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.mixin.GameRendererAccessor;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4076;

/**
 * Only a namespace for the nested modules; the private constructor blocks instances.
 */
public final class Lighting {
    private Lighting() {}

    /** Lights the world from held items, dropped items and anything on fire. */
    public static class DynamicLights extends Module {
        public final BoolSetting players = add(new BoolSetting("Held By Players", true));
        public final BoolSetting mobs = add(new BoolSetting("Held By Mobs", true));
        public final BoolSetting items = add(new BoolSetting("Dropped Items", true));
        public final BoolSetting fire = add(new BoolSetting("Burning Entities", true));
        public final NumSetting range = add(new NumSetting("Range", 48, 16, 96, 8));

        /**
         * Snapshot of one emitting entity taken in onTick; level is always positive because
         * levelOf results of 0 or less are skipped.
         */
        private record Source(double x, double y, double z, int level) {}

        /**
         * Always replaced by a new array rather than changed in place; lightAt copies the
         * reference once before looping.
         */
        private volatile Source[] sources = new Source[0];
        /**
         * Maps e.method_5628() to the packed block the source occupied on the previous tick; used
         * to detect moves and disappearances.
         */
        private final Map<Integer, Long> lastBlock = new HashMap<>();

        public DynamicLights() {
            super("Dynamic lights", "Held torches and glowing items light up the world", Category.VISUALS);
        }

        @Override
        public void onTick() {
            // Without a world or player there is nothing to scan; the empty array also makes
            // active() false.
            if (mc.field_1687 == null || mc.field_1724 == null) {
                sources = new Source[0];
                return;
            }
            List<Source> out = new ArrayList<>();
            Map<Integer, Long> seen = new HashMap<>();
            double r = range.get().doubleValue();
            for (class_1297 e : mc.field_1687.method_18112()) {
                // The threshold is r squared, e.g. a range of 48 compares against 2304.
                if (e.method_5858(mc.field_1724) > r * r) continue;
                int level = levelOf(e);
                if (level <= 0) continue;
                out.add(new Source(e.method_23317(), e.method_23320() - 0.2, e.method_23321(), level));

                long packed = e.method_24515().method_10063();
                seen.put(e.method_5628(), packed);
                Long before = lastBlock.get(e.method_5628());
                // When the packed block matches last tick's value, no rebuild is requested, so a
                // source standing still costs nothing.
                if (before != null && before == packed) continue;
                // The entity moved to a new block - relight where it was and where it is.
                rebuildAround(e.method_24515());
                // before is null for a new source, so only its current block is rebuilt.
                if (before != null) rebuildAround(class_2338.method_10092(before));
            }
            // Sources that are gone leave their old block to be relit.
            for (var gone : lastBlock.entrySet()) {
                // Also covers entities still present that left the range or stopped emitting,
                // since they never reached seen this tick.
                if (!seen.containsKey(gone.getKey())) rebuildAround(class_2338.method_10092(gone.getValue()));
            }
            // Replacing lastBlock only after both loops keeps the comparisons above against the
            // previous tick.
            lastBlock.clear();
            lastBlock.putAll(seen);
            // Published last, so a reader gets either the old complete array or the new one.
            sources = out.toArray(new Source[0]);
        }

        @Override
        public void onDisable() {
            // Rebuilds every last known source block so the added light leaves the world before
            // the state is cleared.
            for (long packed : lastBlock.values()) rebuildAround(class_2338.method_10092(packed));
            lastBlock.clear();
            sources = new Source[0];
        }

        /**
         * Burning is checked first, so a burning entity gives 15 whatever it holds, even if it is
         * neither an item nor living. Otherwise dropped items use their stack. Living entities
         * take the brighter of their method_6047 and method_6079 stacks, gated by the players or
         * mobs toggle. Anything else gives 0.
         */
        private int levelOf(class_1297 e) {
            if (fire.isOn() && e.method_5809()) return 15;
            if (e instanceof class_1542 itemEntity) {
                return items.isOn() ? itemLight(itemEntity.method_6983()) : 0;
            }
            if (e instanceof class_1309 livingEntity) {
                boolean on = e instanceof class_1657 ? players.isOn() : mobs.isOn();
                if (!on) return 0;
                return Math.max(itemLight(livingEntity.method_6047()), itemLight(livingEntity.method_6079()));
            }
            return 0;
        }

        /**
         * The listed items get fixed levels before the block-item fallback, so they win over
         * whatever their block would report. Other block items use method_26213 of their block's
         * default state, and empty or non-block stacks give 0.
         */
        static int itemLight(class_1799 s) {
            if (s.method_7960()) return 0;
            if (s.method_31574(class_1802.field_8187)) return 15;
            if (s.method_31574(class_1802.field_28659) || s.method_31574(class_1802.field_28410)) return 10;
            if (s.method_31574(class_1802.field_8894) || s.method_31574(class_1802.field_8183)) return 10;
            if (s.method_31574(class_1802.field_8137)) return 14;
            if (s.method_7909() instanceof class_1747 blockItem) {
                class_2248 block = blockItem.method_7711();
                return block.method_9564().method_26213();
            }
            return 0;
        }

        /**
         * Called for the old and new block of a moved source, for vanished sources and on disable;
         * does nothing while mc.field_1769 is null.
         */
        private void rebuildAround(class_2338 p) {
            if (mc.field_1769 == null) return;
            mc.field_1769.method_18145(
                    class_4076.method_18675(p.method_10263()),
                    class_4076.method_18675(p.method_10264()),
                    class_4076.method_18675(p.method_10260()));
        }

        /** Dynamic light level at a point; each source loses one level per block of distance. */
        public int lightAt(double x, double y, double z) {
            // Single read of the volatile field, so the loop works on one array even if onTick
            // swaps it meanwhile.
            Source[] s = sources;
            int best = 0;
            for (Source src : s) {
                double dx = x - src.x, dy = y - src.y, dz = z - src.z;
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Example: level 14 at distance 3.4 gives round(10.6) = 11, while at distance 15.6
                // it gives -2, which never beats the starting 0; an empty array therefore yields
                // 0.
                int v = (int) Math.round(src.level - d);
                if (v > best) best = v;
            }
            return Math.min(15, best);
        }

        public boolean active() {
            return isEnabled() && sources.length > 0;
        }

        /** Raises the block-light nibble of a packed world light value. */
        public int brighten(int packed, class_2338 pos) {
            // Sampled at the block centre.
            int dyn = lightAt(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (dyn <= 0) return packed;
            // Block light sits in bits 4 to 7 of the low half, e.g. a low half of 0x0050 gives 5.
            int block = (packed & 0xFFFF) >> 4;
            if (dyn <= block) return packed;
            // Keeps the upper 16 bits and replaces the whole low half, e.g. dyn 11 over block 5
            // turns 0x0050 into 0x00B0; a weaker or equal dynamic level returns packed unchanged.
            return (packed & ~0xFFFF) | (dyn << 4);
        }
    }

    /** Colour grade; combined with motion blur into one full-screen post pass by PostFx. */
    public static class ColorGrade extends Module {
        /**
         * Choice order must match FILES; the default index 2 is Vivid, which maps to "vivid".
         */
        public final ChoiceSetting preset = add(new ChoiceSetting("Look", 2, "Grayscale", "Muted", "Vivid", "Vibrant", "Neon"));

        private static final String[] FILES = { "grayscale", "muted", "vivid", "vibrant", "neon" };

        public ColorGrade() {
            super("Color grade", "Make colours richer, softer or black and white", Category.VISUALS);
        }

        String file() { return FILES[preset.index()]; }

        @Override
        public void onTick() {
            // Runs every tick so setting changes reach the renderer; once the id matches, further
            // calls change nothing.
            PostFx.sync();
        }

        @Override
        public void onDisable() {
            PostFx.sync();
        }
    }

    public static class MotionBlur extends Module {
        public final ChoiceSetting strength = add(new ChoiceSetting("Strength", 1, "Low", "Medium", "High"));

        /**
         * Same order as the Strength choices; the default index 1 maps to "medium".
         */
        private static final String[] LEVELS = { "low", "medium", "high" };

        public MotionBlur() {
            super("Motion blur", "Smooth trails when you turn and move", Category.VISUALS);
        }

        String file() { return LEVELS[strength.index()]; }

        @Override
        public void onTick() {
            PostFx.sync();
        }

        @Override
        public void onDisable() {
            PostFx.sync();
        }
    }

    /** Keeps the colour-grade and motion-blur pair in step with what is enabled. */
    static final class PostFx {
        private PostFx() {}

        static void sync() {
            class_310 mc = class_310.method_1551();
            // Returns early without a renderer, world or client instance; both modules call sync
            // every tick, so it is tried again on the next one.
            if (mc.field_1773 == null || mc.field_1687 == null || AbyssClient.INSTANCE == null) return;
            var mm = AbyssClient.INSTANCE.getModules();
            // A disabled module contributes "none", e.g. grade on with Vivid and blur off gives
            // grade "vivid" and blur "none".
            String grade = mm.colorGrade.isEnabled() ? mm.colorGrade.file() : "none";
            String blur = mm.motionBlur.isEnabled() ? mm.motionBlur.file() : "none";
            class_2960 current = mc.field_1773.method_62906();

            // With both off, only an active effect in the "abyss" namespace is cleared, so an
            // effect set by anything else stays.
            if (grade.equals("none") && blur.equals("none")) {
                // Leave Minecraft's own shaders alone.
                if (current != null && current.method_12836().equals("abyss")) {
                    mc.field_1773.method_62905();
                }
                return;
            }
            // Example: Vivid grade with High blur gives path fx_vivid_high, and grade off with
            // High blur gives fx_none_high.
            class_2960 want = class_2960.method_60655("abyss", "fx_" + grade + "_" + blur);
            // Comparing first avoids reapplying the same effect each tick, including when both
            // modules call sync in one tick.
            if (!want.equals(current)) ((GameRendererAccessor) mc.field_1773).abyss$setPostProcessor(want);
        }
    }
}
