/*
 * Holds many small client modules as static nested classes of one holder that cannot be
 * instantiated; each extends Module, declares its settings through add(...) and overrides hooks
 * such as onTick, onEnable, onDisable or toggle where it acts. MenuBlur, DebugOverlay and
 * StreamerMode share one pattern: capture the original value on the first tick, force the wanted
 * value each tick only when it differs, then write the original back in onDisable and forget it.
 * Other modules only hold settings or offer query methods like push, hide, hides, decorate, scale,
 * animate and argb. MeshModule subclasses hash their settings every tick and rebuild world meshes
 * when the hash changes. TotemPops keeps per-player pop counts, and NametagHealth reads them
 * through the module manager.
 */
package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.render.SkinLayers;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;
import abyss.client.setting.Setting;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_11631;
import net.minecraft.class_11633;
import net.minecraft.class_11635;
import net.minecraft.class_11885;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7172;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9296;

/** A handful of small quality-of-life modules. */
public final class Extras {

    /**
     * The private constructor keeps this holder from being created; only the nested modules are
     * instantiated.
     */
    private Extras() {}

    /**
     * Plain RGB with no alpha byte; it is used for the chat prefix, the pop counter and the
     * default outline color, and BlockOutline ORs its own alpha on top.
     */
    static final int ACCENT = 0x4DB8FF;

    // --- Visuals ------------------------------------------------------------

    public static class ItemPhysics extends Module {
        /**
         * Holds only settings; no hook is overridden, so nothing in this holder acts on them.
         */
        public final NumSetting size = add(new NumSetting("Size", 1.0, 0.5, 2.0, 0.05));
        public final BoolSetting flatBlocks = add(new BoolSetting("Lay Blocks Flat", false));

        public ItemPhysics() { super("Item physics", "Dropped items rest flat on the ground", Category.VISUALS); }
    }

    public static class Viewmodel extends Module {
        public final NumSetting x = add(new NumSetting("X", 0.0, -1.0, 1.0, 0.02));
        public final NumSetting y = add(new NumSetting("Y", 0.0, -1.0, 1.0, 0.02));
        public final NumSetting z = add(new NumSetting("Z", 0.0, -1.0, 1.0, 0.02));
        public final NumSetting scale = add(new NumSetting("Scale", 1.0, 0.3, 2.0, 0.05));
        public final BoolSetting mirrorOffhand = add(new BoolSetting("Mirror Off Hand", true));

        public Viewmodel() { super("Viewmodel", "Move and resize the item in your hand", Category.VISUALS); }
    }

    public static class NoEquipDip extends Module {
        public NoEquipDip() { super("No equip dip", "Your hand stays still when you swap or swing", Category.VISUALS); }
    }

    public static class FogControl extends Module {
        public final BoolSetting remove = add(new BoolSetting("Remove Fog", true));
        public final NumSetting distance = add(new NumSetting("Distance", 2.0, 1.0, 8.0, 0.25));
        public final BoolSetting keepLiquid = add(new BoolSetting("Keep Water/Lava Fog", true));

        public FogControl() { super("Fog control", "Push the fog back or turn it off", Category.VISUALS); }

        /** Adjust a base fog distance. */
        public float push(float value) {
            // With removal on, the result is at least 1,000,000 (192 becomes 1,000,000, while
            // 2,000,000 stays as it is); otherwise it is scaled, so 192 with Distance 2.0 gives
            // 384. Because Distance is never below 1.0, the fog never comes closer; keepLiquid is
            // not read here.
            return remove.isOn() ? Math.max(value, 1_000_000.0F) : value * distance.getFloat();
        }
    }

    public static class WorldTime extends Module {
        /**
         * Range 0 to 23999 in steps of 250, with 6000 as the default.
         */
        public final NumSetting time = add(new NumSetting("Time (ticks)", 6000.0, 0.0, 23999.0, 250.0));

        public WorldTime() { super("World time", "Choose the time of day you see", Category.VISUALS); }
    }

    public static class GlowingPotions extends Module {
        public GlowingPotions() { super("Glowing potions", "Potions shimmer like enchanted items", Category.VISUALS); }
    }

    public static class MenuBlur extends Module {
        public final NumSetting radius = add(new NumSetting("Blur", 0.0, 0.0, 10.0, 1.0));
        /**
         * A boxed Integer so that null can mean nothing has been captured since the module was
         * last turned off.
         */
        private Integer original;

        public MenuBlur() { super("Menu blur", "Change or remove the blur behind menus", Category.VISUALS); }

        @Override public void onTick() {
            if (mc.field_1690 == null) return;
            class_7172<Integer> opt = mc.field_1690.method_57702();
            // Captured only on the first tick after enabling, because onDisable resets it to null;
            // capturing on a later tick would record this module's own value.
            if (original == null) original = opt.method_41753();
            // intValue truncates the setting's value; since the step is 1.0, settings change in
            // whole steps anyway.
            int want = radius.get().intValue();
            // Written only when the value differs, so the option is not set again on every tick.
            if (opt.method_41753() != want) opt.method_41748(want);
        }

        @Override public void onDisable() {
            // If the module never ticked, original is still null and the option is left untouched.
            if (mc.field_1690 != null && original != null) mc.field_1690.method_57702().method_41748(original);
            original = null;
        }
    }

    /** Shared core for the debug overlays below: each forces its debug entry always on
     *  and restores the original status when turned off. */
    public static class DebugOverlay extends Module {
        private final class_2960 entry;
        /**
         * Status of the entry at the first tick after enabling; null means nothing has been
         * captured yet.
         */
        private class_11635 previous;

        public DebugOverlay(String name, String description,
                            class_2960 entry) {
            super(name, description, Category.VISUALS);
            this.entry = entry;
        }

        @Override public void onTick() {
            class_11633 list = mc.field_61504;
            if (list == null) return;
            // Same lazy capture as MenuBlur: only the first tick records the status, so the forced
            // status is never mistaken for the original.
            if (previous == null) previous = list.method_72766(entry);
            if (list.method_72766(entry) != class_11635.field_61593)
                list.method_72767(entry, class_11635.field_61593);
        }

        @Override public void onDisable() {
            class_11633 list = mc.field_61504;
            if (list != null && previous != null) list.method_72767(entry, previous);
            previous = null;
        }
    }

    /** Show every entity's bounding box. */
    public static DebugOverlay hitboxes() {
        // Each call returns a fresh module with its own saved status, so two instances for the
        // same entry would restore independently.
        return new DebugOverlay("Hitboxes", "Show the boxes around every entity",
                class_11631.field_61581);
    }

    /** Outline the chunk borders around the player. */
    public static DebugOverlay chunkBorders() {
        return new DebugOverlay("Chunk borders", "Show the edges of the chunk you are in",
                class_11631.field_61582);
    }

    /** Show block/light levels on every block. */
    public static DebugOverlay lightLevels() {
        return new DebugOverlay("Light levels", "Show the block light on every block",
                class_11631.field_63521);
    }

    // --- PvP & movement -----------------------------------------------------

    public static class AngleSnap extends Module {
        public final NumSetting angle = add(new NumSetting("Snap To (degrees)", 45.0, 15.0, 90.0, 15.0));
        public final BoolSetting level = add(new BoolSetting("Level Pitch", false));

        public AngleSnap() { super("Angle snap", "Press the key to face a clean direction", Category.PVP); }

        /**
         * Overriding toggle makes a key press act once and never calls the base toggle, so the
         * module does not stay on. With a step of 45, the value 100 becomes round(2.22)*45 = 90,
         * and 113 becomes round(2.51)*45 = 135.
         */
        @Override public void toggle() {
            if (mc.field_1724 == null) return;
            float step = angle.getFloat();
            float yaw = Math.round(mc.field_1724.method_36454() / step) * step;
            mc.field_1724.method_36456(yaw);
            // field_5982 gets the same snapped value, so both fields agree after the snap.
            mc.field_1724.field_5982 = yaw;
            // Level Pitch sets both method_36457 and field_6004 to zero, matching the pair written
            // for the snapped value above.
            if (level.isOn()) { mc.field_1724.method_36457(0); mc.field_1724.field_6004 = 0; }
        }
    }

    public static class FlySpeed extends Module {
        public final NumSetting speed = add(new NumSetting("Speed", 2.0, 0.5, 5.0, 0.1));
        /**
         * Base value that the setting multiplies: Speed 2.0 gives 0.1. onDisable also writes this
         * constant back.
         */
        private static final float VANILLA = 0.05F;

        public FlySpeed() { super("Fly speed", "Fly faster in creative and spectator", Category.PVP); }

        @Override public void onTick() {
            // Does nothing unless the field_7478 flag is set, so the value is only changed while
            // that flag holds.
            if (mc.field_1724 == null || !mc.field_1724.method_31549().field_7478) return;
            mc.field_1724.method_31549().method_7248(VANILLA * speed.getFloat());
        }

        @Override public void onDisable() {
            if (mc.field_1724 != null) mc.field_1724.method_31549().method_7248(VANILLA);
        }
    }

    public static class TotemPops extends Module {
        public final BoolSetting chat = add(new BoolSetting("Chat Message", true));
        public final BoolSetting onlyOthers = add(new BoolSetting("Only Others", false));

        /**
         * Pop counts by entity UUID. They are reset when the world reference changes and per
         * entity by onDeath.
         */
        private final Map<UUID, Integer> pops = new HashMap<>();
        private class_638 lastWorld;

        public TotemPops() { super("Totem pops", "Count and announce every totem that pops", Category.PVP); }

        @Override public void onTick() {
            // Any change of world reference clears the counts, including a change to or from null,
            // so counts never carry across worlds.
            if (mc.field_1687 != lastWorld) { pops.clear(); lastWorld = mc.field_1687; }
        }

        /** Called when an entity counts a totem pop. */
        public void onPop(class_1297 e) {
            if (!(e instanceof class_1657 p)) return;
            // merge starts at 1 and adds 1 for each later pop. The count goes up even when chat is
            // off or the player is filtered out below, so popsOf stays accurate.
            int n = pops.merge(p.method_5667(), 1, Integer::sum);
            if (!chat.isOn() || mc.field_1724 == null) return;
            if (onlyOthers.isOn() && p == mc.field_1724) return;
            // Builds "[Abyss] " in the accent color, then the player's name, then " popped 1
            // totem" or " popped 3 totems" in one gray style, with the plural chosen from n.
            mc.field_1724.method_7353(class_2561.method_43470("")
                    .method_10852(class_2561.method_43470("[Abyss] ").method_54663(ACCENT))
                    .method_10852(p.method_5476())
                    .method_10852(class_2561.method_43470(" popped " + n
                            + (n == 1 ? " totem" : " totems")).method_27692(class_124.field_1080)), false);
        }

        /** Forget the pops of an entity that died. */
        public void onDeath(class_1297 e) { pops.remove(e.method_5667()); }

        /** Pops tracked for an entity. */
        public int popsOf(UUID id) { return pops.getOrDefault(id, 0); }
    }

    // --- PvP / HUD extras ---------------------------------------------------

    public static class NametagHealth extends Module {
        public final BoolSetting showPops = add(new BoolSetting("Show Totem Pops", true));

        public NametagHealth() { super("Nametag health", "See a player's health above their head", Category.PVP); }

        public class_2561 decorate(class_1297 e,
                                   class_2561 name) {
            // Entities that are not players, and a null name, come back unchanged.
            if (!(e instanceof class_1657 p) || name == null) return name;
            // Adds the two values into one total; the thresholds give 20 green, exactly 14 yellow
            // (not above 14) and exactly 7 red.
            float hp = p.method_6032() + p.method_6067();
            int color = hp > 14 ? 0x55FF7A : hp > 7 ? 0xFFD24A : 0xFF4A5A;
            // The value has one decimal, so 13.5 appears as "  13.5❤" after the name.
            class_5250 out = name.method_27661().method_10852(
                    class_2561.method_43470(String.format("  %.1f❤", hp)).method_54663(color));
            // The pop count is only appended when above zero and the client instance exists, e.g.
            // "  -2" in the accent color.
            if (showPops.isOn() && AbyssClient.INSTANCE != null) {
                int pops = AbyssClient.INSTANCE.getModules().totemPops.popsOf(p.method_5667());
                if (pops > 0)
                    out.method_10852(class_2561.method_43470("  -" + pops).method_54663(ACCENT));
            }
            return out;
        }
    }

    public static class MobDistance extends Module {
        public final NumSetting distance = add(new NumSetting("Distance", 48.0, 8.0, 128.0, 4.0));
        public final BoolSetting keepPlayers = add(new BoolSetting("Always Show Players", true));

        public MobDistance() { super("Mob render distance", "Skip drawing far-away mobs", Category.PERFORMANCE); }

        /** Whether mob {@code e} should be culled from rendering. */
        public boolean hide(class_1297 e, double camX, double camY, double camZ) {
            // With Always Show Players on, players are never culled, whatever their distance.
            if (keepPlayers.isOn() && e instanceof class_1657) return false;
            // The entities from field_1724 and method_1560 are never hidden.
            if (e == mc.field_1724 || e == mc.method_1560()) return false;
            double d = distance.get();
            // Compared against d*d, so the call's result is treated as a squared distance and no
            // square root is needed: Distance 48 gives 2304, so an entity 50 blocks away (2500) is
            // hidden.
            return e.method_5649(camX, camY, camZ) > d * d;
        }
    }

    public static class CrystalTweaks extends Module {
        public final NumSetting scale = add(new NumSetting("Size", 1.0, 0.3, 1.5, 0.05));
        public final NumSetting spin = add(new NumSetting("Spin Speed", 1.0, 0.0, 3.0, 0.1));

        public CrystalTweaks() { super("Crystal tweaks", "Resize end crystals and change their spin", Category.PVP); }
    }

    public static class StreamerMode extends Module {
        private static final class_2960[] HIDDEN = {
                class_11631.field_61572,
                class_11631.field_61573,
                class_11631.field_61564,
                class_11631.field_61565,
                class_11631.field_61576,
                class_11631.field_61575,
                class_11631.field_61574,
                class_11631.field_61577 };
        /**
         * Status of each hidden entry before it was forced, kept until onDisable puts it back.
         */
        private final Map<class_2960, class_11635> saved = new HashMap<>();

        public StreamerMode() { super("Streamer mode", "Hide coordinates and server info on screen", Category.SOCIAL); }

        @Override public void onTick() {
            class_11633 list = mc.field_61504;
            if (list == null) return;
            for (class_2960 id : HIDDEN) {
                // putIfAbsent keeps only the first status seen for each id, so later ticks never
                // overwrite it with the forced value.
                saved.putIfAbsent(id, list.method_72766(id));
                if (list.method_72766(id) != class_11635.field_61595)
                    list.method_72767(id, class_11635.field_61595);
            }
        }

        @Override public void onDisable() {
            class_11633 list = mc.field_61504;
            // Restores every saved id and then clears the map, so the next enable captures fresh
            // originals.
            if (list != null) saved.forEach(list::method_72767);
            saved.clear();
        }

        /** HUD modules that reveal server/world info — suppressed while enabled. */
        public boolean hides(Module m) {
            ModuleManager mm = AbyssClient.INSTANCE.getModules();
            // Returns true only while enabled and only for the four listed modules; every other
            // module is left alone.
            return isEnabled()
                    && (m == mm.coordinates || m == mm.biome || m == mm.serverInfo || m == mm.waypoints);
        }
    }

    public static class SmoothHotbar extends Module {
        public final NumSetting speed = add(new NumSetting("Speed", 0.35, 0.1, 1.0, 0.05));
        /**
         * Fractional slot index of the animated box; -1 means it has not been positioned yet.
         */
        private float pos = -1;
        private long lastFrame;

        public SmoothHotbar() { super("Smooth hotbar", "The selected slot slides instead of jumping", Category.HUD); }

        /** New x position of the hotbar box, animated toward the selected slot. */
        public int animate(int vanillaX, int selected) {
            // Slots are 20 pixels apart, so this recovers the x of slot 0 from the given x of the
            // selected slot.
            int base = vanillaX - selected * 20;
            long now = System.nanoTime();
            // Elapsed time counted in 60 fps frames (16,666,667 ns each), capped at 4 so a stall
            // cannot overshoot; the first call counts as one frame.
            float dt = lastFrame == 0 ? 1 : Math.min(4f, (now - lastFrame) / 16_666_667f);
            lastFrame = now;
            // Slot indices differ by at most 8 in a nine-slot bar, so after the first call this
            // snap only fires for a larger gap.
            if (pos < 0 || Math.abs(pos - selected) > 8) pos = selected; // snap on first use or a long jump
            // Makes the easing independent of frame rate: Speed 0.35 gives k 0.35 for one frame
            // and 1 - 0.65^2 = 0.5775 for two, the same as two 60 fps steps.
            float k = 1f - (float) Math.pow(1f - speed.getFloat(), dt);
            // From slot 0 toward slot 4 with k 0.35, pos becomes 1.4 and the box is drawn at base
            // + 28.
            pos += (selected - pos) * k;
            // Snaps to the target once within 0.01, so the animation settles instead of creeping
            // forever.
            if (Math.abs(pos - selected) < 0.01f) pos = selected;
            return base + Math.round(pos * 20f);
        }
    }

    public static class BlockOutline extends Module {
        public final ChoiceSetting color = add(new ChoiceSetting("Color", 0, "Abyss Blue", "White", "Rainbow", "Custom Hue"));
        public final NumSetting hue = add(new NumSetting("Hue", 200.0, 0.0, 360.0, 5.0));
        public final NumSetting opacity = add(new NumSetting("Opacity", 0.8, 0.1, 1.0, 0.05));
        public final NumSetting width = add(new NumSetting("Thickness", 2.5, 1.0, 8.0, 0.5));

        public BlockOutline() { super("Block outline", "Recolor and thicken the block outline", Category.VISUALS); }

        /** ARGB outline color for this frame. */
        public int argb() {
            int rgb = switch (color.index()) {
                case 1 -> 0xFFFFFF;
                // The millisecond clock modulo 4000, divided by 4000, gives a fraction from 0 to
                // 1, so the rainbow repeats every four seconds.
                case 2 -> class_3532.method_15369((System.currentTimeMillis() % 4000) / 4000f, 0.7f, 1f);
                // The hue in degrees is divided by 360 to the same 0 to 1 range.
                case 3 -> class_3532.method_15369(hue.getFloat() / 360f, 0.8f, 1f);
                default -> ACCENT;
            };
            // Opacity 0.8 gives (int)204 = 0xCC in the top byte; the mask drops any high bits of
            // rgb so only this alpha remains.
            return ((int) (opacity.get() * 255) << 24) | (rgb & 0xFFFFFF);
        }
    }

    public static class ShulkerPreview extends Module {
        public ShulkerPreview() {
            super("Shulker preview", "See the items inside a shulker box", Category.HUD);
            // Starts enabled from construction.
            setEnabled(true);
        }
    }

    public static class NoHurtFlash extends Module {
        public NoHurtFlash() { super("No hurt flash", "Entities don't turn red when hit", Category.VISUALS); }
    }

    public static class HandSway extends Module {
        public final NumSetting strength = add(new NumSetting("Sway", 0.0, 0.0, 2.0, 0.1));

        public HandSway() { super("Hand sway", "Change how much your hand lags when you turn", Category.VISUALS); }

        /** The four fields as they were before {@link #apply}, put back by {@link #restore}. */
        private final float[] saved = new float[4];

        /** Scale the gap between the hand's actual and target rotation, for the frame being drawn. */
        public void apply(class_746 p) {
            float s = strength.getFloat();
            saved[0] = p.field_3932;
            saved[1] = p.field_3931;
            saved[2] = p.field_3916;
            saved[3] = p.field_3914;
            // Pull the hand's render rotation toward the player's rotation by the sway factor.
            p.field_3932 = p.method_36454() + (p.field_3932 - p.method_36454()) * s;
            p.field_3931 = p.method_36454() + (p.field_3931 - p.method_36454()) * s;
            p.field_3916 = p.method_36455() + (p.field_3916 - p.method_36455()) * s;
            p.field_3914 = p.method_36455() + (p.field_3914 - p.method_36455()) * s;
        }

        /** Puts back the rotation {@link #apply} scaled, so the factor never carries into the next frame or tick. */
        public void restore(class_746 p) {
            p.field_3932 = saved[0];
            p.field_3931 = saved[1];
            p.field_3916 = saved[2];
            p.field_3914 = saved[3];
        }
    }

    public static class SkinLayers3D extends Module {
        public final NumSetting distance = add(new NumSetting("Distance", 16.0, 4.0, 48.0, 2.0));
        /** Pixel size of the 3D layers relative to the model. */
        public final NumSetting voxel = add(new NumSetting("Pixel Size", 1.00, 0.80, 1.25, 0.05));

        public SkinLayers3D() {
            super("3D skin layers", "Hats, jackets and sleeves stand out in 3D", Category.VISUALS);
            setEnabled(true);
        }

        /**
         * Empties the shared SkinLayers.VISIBLE collection when turned off.
         */
        @Override public void onDisable() { SkinLayers.VISIBLE.clear(); }
    }

    // --- Performance / rendering toggles ------------------------------------

    /** Base for modules that change block meshes; the world is rebuilt whenever
     *  a setting changes or the module is turned off. */
    abstract static class MeshModule extends Module {
        /**
         * Settings hash seen on the previous tick; when it differs from the current one, a rebuild
         * happens.
         */
        private int lastHash;

        MeshModule(String name, String description) { super(name, description, Category.PERFORMANCE); }

        /**
         * Zeroing the stored hash makes the first tick see a change in almost every case, so
         * meshes are rebuilt right after enabling.
         */
        @Override public void onEnable() { lastHash = 0; }
        /**
         * Rebuilds on disable so blocks that the module changed are drawn normally again.
         */
        @Override public void onDisable() { reload(); }

        @Override public void onTick() {
            int h = 1;
            // Combines the setting values the way list hashes do (h*31 + hash). Objects.hashCode
            // maps null to 0, so a null value cannot throw here.
            for (Setting<?> s : getSettings()) h = h * 31 + Objects.hashCode(s.get());
            if (h != lastHash) { lastHash = h; reload(); }
        }

        /** Rebuild all chunk meshes so setting changes show live. */
        static void reload() {
            // Skipped when either field_1769 or field_1687 is null.
            if (mc.field_1769 != null && mc.field_1687 != null) mc.field_1769.method_3279();
        }
    }

    public static class DisablePlants extends MeshModule {
        public final BoolSetting grass = add(new BoolSetting("Grass & Ferns", true));
        public final BoolSetting flowers = add(new BoolSetting("Flowers", false));
        public final BoolSetting bushes = add(new BoolSetting("Bushes & Dry Grass", true));
        public final BoolSetting litter = add(new BoolSetting("Leaf Litter", true));
        public final BoolSetting seagrass = add(new BoolSetting("Seagrass", true));
        public final BoolSetting kelp = add(new BoolSetting("Kelp", false));
        public final BoolSetting vines = add(new BoolSetting("Vines & Lichen", false));
        public final BoolSetting fungi = add(new BoolSetting("Mushrooms & Roots", false));
        public final BoolSetting coral = add(new BoolSetting("Coral", false));
        public final BoolSetting crops = add(new BoolSetting("Crops", false));

        public DisablePlants() { super("Disable plants", "Hide grass, flowers and other plants"); }

        public boolean hides(class_2680 state) {
            // Every check below compares this path string, so the checks are case-sensitive and
            // the first match returns.
            String p = class_7923.field_41175
                    .method_10221(state.method_26204()).method_12832();
            if (grass.isOn() && (p.equals("short_grass") || p.equals("tall_grass")
                    || p.equals("fern") || p.equals("large_fern"))) return true;
            // Blocks in the field_20339 tag whose path ends in "leaves" stay visible.
            if (flowers.isOn() && state.method_26164(class_3481.field_20339) && !p.endsWith("leaves")) return true;
            if (bushes.isOn() && (p.equals("bush") || p.equals("firefly_bush") || p.equals("dead_bush")
                    || p.endsWith("dry_grass") || p.equals("sweet_berry_bush"))) return true;
            if (litter.isOn() && p.equals("leaf_litter")) return true;
            if (seagrass.isOn() && p.endsWith("seagrass")) return true;
            if (kelp.isOn() && p.startsWith("kelp")) return true;
            // "vines_plant" needs its own check because a path like "cave_vines_plant" does not
            // end in "vines".
            if (vines.isOn() && (p.endsWith("vine") || p.endsWith("vines") || p.endsWith("vines_plant")
                    || p.equals("glow_lichen"))) return true;
            // Potted ones keep their pot, and mangrove roots are blocks, not plants.
            if (fungi.isOn() && !p.startsWith("potted_") && (p.endsWith("mushroom") || p.endsWith("fungus")
                    || (p.endsWith("roots") && !p.contains("mangrove")) || p.equals("nether_sprouts"))) return true;
            // "brain_coral_fan" is hidden, while "brain_coral_block" and "dead_brain_coral_block"
            // are kept.
            if (coral.isOn() && p.contains("coral") && !p.endsWith("coral_block")) return true;
            if (crops.isOn() && state.method_26164(class_3481.field_20341)) return true;
            return false;
        }
    }

    public static class ClearWater extends MeshModule {
        public final NumSetting opacity = add(new NumSetting("Water Opacity", 0.35, 0.05, 1.0, 0.05));

        /** Per-thread flag marking that water is currently being drawn. */
        public static final ThreadLocal<Boolean> WATER = ThreadLocal.withInitial(() -> false);

        public ClearWater() { super("Clear water", "Make water easier to see through"); }
    }

    // --- Social helpers -----------------------------------------------------

    public static class ChatHeads extends Module {
        public final BoolSetting hat = add(new BoolSetting("Show Hat Layer", true));

        public ChatHeads() {
            super("Chat heads", "See who said what with their face in chat", Category.SOCIAL);
            setEnabled(true);
        }

        /** Prepend a sender's skin head to a plain-chat message. */
        public class_2561 decorate(class_2561 message) {
            // The message is returned unchanged when method_1562 is null or no name matches.
            if (mc.method_1562() == null) return message;
            // Pick the player whose name appears earliest, as a whole word, in the first 48 characters.
            String raw = message.getString();
            String head = raw.length() > 48 ? raw.substring(0, 48) : raw;
            class_640 best = null;
            int bestAt = Integer.MAX_VALUE;
            for (class_640 e : mc.method_1562().method_2880()) {
                String name = e.method_2966().name();
                if (name == null || name.isEmpty()) continue;
                int at = indexOfWord(head, name);
                // The strict < keeps the earlier list entry on a tie. In "<Alex> hi Steve", Alex
                // at index 1 beats Steve at index 10.
                if (at >= 0 && at < bestAt) { best = e; bestAt = at; }
            }
            if (best == null) return message;
            class_5250 face = class_2561.method_74062(
                    new class_11885(class_9296.method_73307(best.method_2966()), hat.isOn()));
            // The result is an empty text holding the face, a space and then the original message.
            return class_2561.method_43473().method_10852(face).method_27693(" ").method_10852(message);
        }

        /** Index of whole-word {@code word} in {@code text}, or -1. */
        private static int indexOfWord(String text, String word) {
            // After a rejected hit the search resumes at i + 1, so later occurrences are still
            // checked; matching is case-sensitive.
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
                // Letters, digits and underscores count as word characters, so "Al" inside "Alex"
                // is rejected because 'e' follows it.
                boolean before = i == 0 || (!Character.isLetterOrDigit(text.charAt(i - 1)) && text.charAt(i - 1) != '_');
                int end = i + word.length();
                boolean after = end >= text.length()
                        || (!Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) != '_');
                if (before && after) return i;
            }
            return -1;
        }
    }

    public static class SwordOnHip extends Module {
        public final ChoiceSetting who =
                add(new ChoiceSetting("Who", 1, "You", "All Players"));
        public final BoolSetting sameSide = add(new BoolSetting("Same Side As Hand", false));

        public SwordOnHip() { super("Sword on hip", "Your sword hangs at your side when put away", Category.VISUALS); }
    }

    public static class SoundMixer extends Module {
        public final NumSetting portal = add(new NumSetting("Portal", 0.3, 0.0, 1.0, 0.05));
        public final NumSetting thunder = add(new NumSetting("Thunder", 0.3, 0.0, 1.0, 0.05));
        public final NumSetting cave = add(new NumSetting("Cave Ambience", 0.3, 0.0, 1.0, 0.05));
        public final NumSetting explosions = add(new NumSetting("Explosions", 1.0, 0.0, 1.0, 0.05));

        public SoundMixer() { super("Sound mixer", "Turn down portals, thunder and cave noises", Category.SOCIAL); }

        /** Volume multiplier for a sound, by its resource path. */
        public float scale(class_2960 id) {
            String p = id.method_12832();
            // Prefix checks run in order, and unmatched paths get 1.0. Since all settings lie
            // between 0 and 1, sounds can only be made quieter.
            if (p.startsWith("block.portal")) return portal.getFloat();
            if (p.startsWith("entity.lightning_bolt.thunder")) return thunder.getFloat();
            if (p.startsWith("ambient.cave")) return cave.getFloat();
            if (p.startsWith("entity.generic.explode")) return explosions.getFloat();
            return 1.0F;
        }
    }

    public static class ScreenshotCopy extends Module {
        public ScreenshotCopy() {
            super("Screenshot copy", "F2 screenshots go straight to your clipboard", Category.SOCIAL);
            setEnabled(true);
        }

        /** Copy a saved screenshot file to the Windows clipboard as an image. */
        public void copy(File png) {
            if (!isEnabled() || png == null || !png.isFile()) return;
            // A missing os.name property defaults to "", which fails the check, so nothing runs
            // outside Windows.
            if (!System.getProperty("os.name", "").toLowerCase().contains("win")) return;
            // The path is placed inside a PowerShell single-quoted literal, where a quote is
            // written twice: C:\it's.png becomes 'C:\it''s.png'.
            String path = png.getAbsolutePath().replace("'", "''");
            String script = "Add-Type -AssemblyName System.Windows.Forms,System.Drawing;"
                    + "$i=[System.Drawing.Image]::FromFile('" + path + "');"
                    + "[System.Windows.Forms.Clipboard]::SetImage($i);$i.Dispose()";
            try {
                // -STA is passed because Windows Forms clipboard calls need a single-threaded
                // apartment. Output is discarded and the process is not waited on, so only a
                // failure to start it gets logged.
                new ProcessBuilder("powershell", "-NoProfile", "-STA", "-WindowStyle", "Hidden",
                        "-Command", script).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            } catch (Exception e) {
                AbyssClient.LOGGER.warn("Could not copy screenshot: {}", e.getMessage());
            }
        }
    }
}
