/*
 * Defines the client's built-in modules as static nested subclasses of Module, each overriding
 * only the hooks it needs: hudText or hudLines for text readouts, onRenderHud for drawn overlays,
 * onTick for per-tick state, onAttack for melee hits, onEnable and onDisable for setup and
 * teardown, and toggle for key actions that do not flip the enabled state. Settings are registered
 * through add, mostly in field initialisers, which run after the Module constructor and before
 * each constructor body. Several modules keep the previous key or hurt state so they act only when
 * that state changes. Some classes hold only settings and override no hooks at all. The private
 * count helper sums one item type across the player inventory for the two counter modules.
 */
package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;
import abyss.client.setting.StrSetting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1541;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_5498;
import net.minecraft.class_639;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

/** The built-in modules (HUD, PvP, visual, social, performance). */
public final class Modules {
    /**
     * Private constructor, so the class is never instantiated; it only groups the nested module
     * types and the count helper.
     */
    private Modules() {
    }

    /** HUD presentation style. */
    public static class HudStyle extends Module {
        public final BoolSetting background = add(new BoolSetting("Background", true));
        public final NumSetting scale = add(new NumSetting("Scale", 1.0, 0.5, 2.0, 0.1));
        public final ChoiceSetting font = add(new ChoiceSetting("Font", 0, "Inter", "Minecraft"));

        /**
         * Overrides no hooks; it only holds the background, scale and font settings, and it starts
         * enabled.
         */
        public HudStyle() {
            super("HUD style", "Font, background and size of the HUD readouts", Category.HUD);
            setEnabled(true);
        }
    }

    public static class Fps extends Module {
        public Fps() {
            super("FPS counter", "Keep your frame rate in view", Category.HUD);
            setEnabled(true);
        }

        @Override
        public String hudText() {
            // Builds the readout from whatever mc.method_47599 returns, read fresh on every call.
            return "FPS: " + mc.method_47599();
        }
    }

    // ---- HUD ----------------------------------------------------------------

    public static class Coordinates extends Module {
        public final BoolSetting decimals = add(new BoolSetting("Decimals", false));

        public Coordinates() {
            super("Coordinates", "Your position in the world", Category.HUD);
        }

        @Override
        public String hudText() {
            // Like the other readouts here, returns null while there is no player instead of
            // formatting missing values.
            if (mc.field_1724 == null) {
                return null;
            }
            // One pattern serves all three axes; for example x = 12.46 gives "12.5" with Decimals
            // on and "12" with it off.
            String f = decimals.isOn() ? "%.1f" : "%.0f";
            return String.format("XYZ: " + f + " / " + f + " / " + f, mc.field_1724.method_23317(),
                    mc.field_1724.method_23318(), mc.field_1724.method_23321());
        }
    }

    public static class Ping extends Module {
        public Ping() {
            super("Ping", "Your connection latency", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1724 == null || mc.method_1562() == null) {
                return null;
            }
            // Looks up the list entry keyed by the player's own method_5667 value; the entry can
            // be absent, and then "--" is shown instead of a latency.
            class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
            return entry == null ? "Ping: --" : "Ping: " + entry.method_2959() + " ms";
        }
    }

    public static class Clock extends Module {
        public final BoolSetting twentyFourHour = add(new BoolSetting("24 Hour", true));
        /**
         * The formatters are immutable and shared by every Clock; at quarter past three in the
         * afternoon "HH:mm" gives "15:15" and "h:mm a" gives "3:15" followed by the AM/PM marker.
         */
        private static final DateTimeFormatter H24 = DateTimeFormatter.ofPattern("HH:mm");
        private static final DateTimeFormatter H12 = DateTimeFormatter.ofPattern("h:mm a");

        public Clock() {
            super("Clock", "Local time, visible while playing", Category.HUD);
        }

        @Override
        public String hudText() {
            // Uses the computer's local time, not the world time that WorldClock reports.
            return LocalTime.now().format(twentyFourHour.isOn() ? H24 : H12);
        }
    }

    public static class Direction extends Module {
        /**
         * One label per 45 degree step, with index 0 = S so that a yaw of 0 reads as S.
         */
        private static final String[] NAMES = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

        public Direction() {
            super("Direction", "Which way you are facing", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1724 == null) {
                return null;
            }
            float yaw = class_3532.method_15393(mc.field_1724.method_36454());
            // Divides by 45 and rounds to the nearest step, then floorMod keeps negative steps in
            // 0..7; for example yaw 100 gives step 2 (W), and yaw -100 gives step -2, which
            // floorMod turns into 6 (E).
            int idx = Math.floorMod(Math.round(yaw / 45f), 8);
            return "Facing: " + NAMES[idx] + " (" + Math.round(yaw) + ")";
        }
    }

    public static class Speed extends Module {
        /**
         * Position from the previous tick and the latest result; haveLast says whether lastX and
         * lastZ are valid yet.
         */
        private double lastX, lastZ, blocksPerSecond;
        private boolean haveLast;

        public Speed() {
            super("Speed", "Your horizontal movement speed", Category.HUD);
        }

        @Override
        public void onTick() {
            if (mc.field_1724 == null) {
                // Clearing the flag while no player exists stops the first tick back in a world
                // from comparing against a stale position and showing a huge jump.
                haveLast = false;
                return;
            }
            double x = mc.field_1724.method_23317(), z = mc.field_1724.method_23321();
            if (haveLast) {
                // Horizontal distance moved in one tick times 20 ticks per second; moving 0.28
                // blocks in a tick gives 5.6 b/s. Vertical motion is ignored.
                blocksPerSecond = Math.hypot(x - lastX, z - lastZ) * 20.0;
            }
            lastX = x;
            lastZ = z;
            haveLast = true;
        }

        @Override
        public String hudText() {
            return String.format("Speed: %.1f b/s", blocksPerSecond);
        }
    }

    public static class Memory extends Module {
        public Memory() {
            super("Memory", "Watch Java heap usage", Category.HUD);
        }

        @Override
        public String hudText() {
            Runtime rt = Runtime.getRuntime();
            // Shifting right by 20 converts bytes to mebibytes; 536870912 bytes used shows as 512.
            long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
            return "Mem: " + used + " / " + (rt.maxMemory() >> 20) + " MB";
        }
    }

    public static class Keystrokes extends Module {
        public Keystrokes() {
            super("Keystrokes", "Show movement keys and mouse clicks", Category.HUD);
        }

        @Override
        public void onRenderHud(class_332 ctx) {
            if (mc.field_1724 == null) {
                return;
            }
            // Four rows 22 pixels apart anchored 92 pixels above the bottom: W on top above S,
            // then A S D, then a 64-wide Space bar, then the two mouse buttons side by side at 31
            // wide each.
            int x = 6, y = ctx.method_51443() - 92;
            class_315 o = mc.field_1690;
            key(ctx, "W", x + 22, y, 20, o.field_1894.method_1434());
            key(ctx, "A", x, y + 22, 20, o.field_1913.method_1434());
            key(ctx, "S", x + 22, y + 22, 20, o.field_1881.method_1434());
            key(ctx, "D", x + 44, y + 22, 20, o.field_1849.method_1434());
            key(ctx, "Space", x, y + 44, 64, o.field_1903.method_1434());
            // Reads counts from the shared Cps instance, so the numbers only change when
            // Cps.sample runs; whether Cps is enabled is not checked here.
            Cps cps = AbyssClient.INSTANCE.getModules().cps;
            key(ctx, "LMB " + cps.left(), x, y + 66, 31, o.field_1886.method_1434());
            key(ctx, "RMB " + cps.right(), x + 33, y + 66, 31, o.field_1904.method_1434());
        }

        private void key(class_332 ctx, String label, int x, int y, int w, boolean down) {
            // Single-letter keys get 20 pixel tall boxes, longer labels such as "Space" or "LMB 7"
            // get 18.
            int h = label.length() > 2 ? 18 : 20;
            // Pressed keys get a mostly opaque white fill with black text, released keys a half
            // transparent black fill with white text.
            ctx.method_25294(x, y, x + w, y + h, down ? 0xB0FFFFFF : 0x80000000);
            int tw = mc.field_1772.method_1727(label);
            // Centres the label horizontally by its measured width and vertically by treating text
            // as 8 pixels tall, so a 20-high box places text 6 pixels down.
            ctx.method_51433(mc.field_1772, label, x + (w - tw) / 2, y + (h - 8) / 2,
                    down ? 0xFF000000 : 0xFFFFFFFF, false);
        }
    }

    // ---- PvP ----------------------------------------------------------------

    public static class Cps extends Module {
        /**
         * Timestamps of press starts in arrival order, so the oldest sits at the head and pruning
         * can stop at the first recent one.
         */
        private final ArrayDeque<Long> lefts = new ArrayDeque<>(), rights = new ArrayDeque<>();
        private boolean wasLeft, wasRight;

        public Cps() {
            super("Clicks per second", "Track left and right click speed", Category.PVP);
        }

        /**
         * Must be called repeatedly, since each call both records new presses and drops old ones;
         * left() and right() only reflect the latest call.
         */
        public void sample() {
            if (mc.field_1724 == null) {
                return;
            }
            long now = System.currentTimeMillis();
            boolean l = mc.field_1690.field_1886.method_1434();
            boolean r = mc.field_1690.field_1904.method_1434();
            // Only a change from released to pressed counts, so holding a button down adds one
            // click, not one per sample.
            if (l && !wasLeft) {
                lefts.add(now);
            }
            if (r && !wasRight) {
                rights.add(now);
            }
            wasLeft = l;
            wasRight = r;
            // Drops presses older than one second; a press at 10000 ms is still counted at 11000
            // ms and gone at 11001 ms.
            while (!lefts.isEmpty() && now - lefts.peek() > 1000) {
                lefts.poll();
            }
            while (!rights.isEmpty() && now - rights.peek() > 1000) {
                rights.poll();
            }
        }

        public int left() {
            return lefts.size();
        }

        public int right() {
            return rights.size();
        }

        @Override
        public String hudText() {
            return "CPS: " + left() + " | " + right();
        }
    }

    public static class Combo extends Module {
        /**
         * Current streak, time of the last hit in milliseconds, and whether the player was hurt on
         * the previous tick.
         */
        private int combo;
        private long lastHit;
        private boolean wasHurt;

        public Combo() {
            super("Combo counter", "Consecutive melee hits", Category.PVP);
        }

        @Override
        public void onAttack(class_1297 target) {
            long now = System.currentTimeMillis();
            // Hits within 3000 ms of each other extend the streak; otherwise it restarts at 1.
            // Because lastHit starts at 0, the very first attack always gives 1.
            combo = now - lastHit > 3000 ? 1 : combo + 1;
            lastHit = now;
        }

        @Override
        public void onTick() {
            if (mc.field_1724 == null) {
                return;
            }
            // Resets only on the tick field_6235 turns positive, so one hit taken clears the
            // streak once rather than every tick it stays above zero.
            boolean hurt = mc.field_1724.field_6235 > 0;
            if (hurt && !wasHurt) {
                combo = 0;
            }
            wasHurt = hurt;
            // Also clears the streak after 3000 ms without a hit, so the readout drops to 0 even
            // if no new attack arrives.
            if (System.currentTimeMillis() - lastHit > 3000) {
                combo = 0;
            }
        }

        @Override
        public String hudText() {
            return "Combo: " + combo;
        }
    }

    public static class Reach extends Module {
        /**
         * Negative until the first attack, which hudText shows as "--".
         */
        private double last = -1;

        public Reach() {
            super("Reach display", "Distance to your last attack", Category.PVP);
        }

        @Override
        public void onAttack(class_1297 target) {
            if (mc.field_1724 == null) {
                return;
            }
            class_243 eye = mc.field_1724.method_33571();
            class_238 b = target.method_5829();
            // Per axis, clamps the eye coordinate into the target box's range and subtracts,
            // giving 0 when the eye lies within that range and the distance to the nearer face
            // otherwise.
            double dx = eye.field_1352 - class_3532.method_15350(eye.field_1352, b.field_1323, b.field_1320);
            double dy = eye.field_1351 - class_3532.method_15350(eye.field_1351, b.field_1322, b.field_1325);
            double dz = eye.field_1350 - class_3532.method_15350(eye.field_1350, b.field_1321, b.field_1324);
            // Distance from the eye to the nearest point of the box, not to the target's centre;
            // an eye at x 0 with the box spanning 2.7 to 3.3 on x and overlapping on y and z gives
            // 2.70.
            last = Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        @Override
        public String hudText() {
            return last < 0 ? "Reach: --" : String.format("Reach: %.2f", last);
        }
    }

    public static class ArmorStatus extends Module {
        public ArmorStatus() {
            super("Armor status", "Equipment icons and durability", Category.PVP);
        }

        @Override
        public void onRenderHud(class_332 ctx) {
            if (mc.field_1724 == null) {
                return;
            }
            // Five equipment slots, drawn top to bottom in this order.
            class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                    class_1304.field_6166, class_1304.field_6173};
            // Starts 45 pixels above the middle so that five 18 pixel rows (90 pixels) are centred
            // vertically.
            int x = 6, y = ctx.method_51443() / 2 - 45;
            for (class_1304 slot : slots) {
                class_1799 stack = mc.field_1724.method_6118(slot);
                // Empty slots are skipped without advancing y, so the remaining items close up
                // toward the top.
                if (stack.method_7960()) {
                    continue;
                }
                ctx.method_51427(stack, x, y);
                if (stack.method_7963()) {
                    // Remaining durability is the maximum minus the damage taken; 1561 max with
                    // 200 damage shows 1361. Stacks that take no damage show their count instead
                    // when above 1.
                    int left = stack.method_7936() - stack.method_7919();
                    ctx.method_51433(mc.field_1772, String.valueOf(left), x + 20, y + 4, 0xFFFFFFFF, true);
                } else if (stack.method_7947() > 1) {
                    ctx.method_51433(mc.field_1772, "x" + stack.method_7947(), x + 20, y + 4, 0xFFFFFFFF, true);
                }
                y += 18;
            }
        }
    }

    public static class PotionHud extends Module {
        public final BoolSetting hideVanilla = add(new BoolSetting("Hide Vanilla Icons", true));

        public PotionHud() {
            super("Potion status", "Active effects and the time left", Category.HUD);
        }

        @Override
        public List<String> hudLines() {
            if (mc.field_1724 == null) {
                return List.of();
            }
            List<String> out = new ArrayList<>();
            for (class_1293 effect : mc.field_1724.method_6026()) {
                String name = effect.method_5579().comp_349().method_5560().getString();
                // Amplifier 0 adds no suffix; amplifier 1 shows as " 2", one above the stored
                // value.
                String level = effect.method_5578() > 0 ? " " + (effect.method_5578() + 1) : "";
                String time;
                // Effects for which method_48559 is true show "**:**" instead of a countdown.
                if (effect.method_48559()) {
                    time = "**:**";
                } else {
                    // Converts the remaining ticks to whole seconds at 20 per second; 1830 ticks
                    // gives 91 seconds, shown as "1:31".
                    int sec = effect.method_5584() / 20;
                    time = String.format("%d:%02d", sec / 60, sec % 60);
                }
                out.add(name + level + "  " + time);
            }
            return out;
        }
    }

    public static class PotCounter extends Module {
        public PotCounter() {
            super("Pot counter", "Count splash potions in your inventory", Category.PVP);
        }

        @Override
        public String hudText() {
            // Counts only the one item type class_1802.field_8436 through the shared count helper.
            return mc.field_1724 == null ? null : "Pots: " + count(class_1802.field_8436);
        }
    }

    /** Counts a chosen item anywhere in your inventory. */
    public static class ItemCounter extends Module {
        public final StrSetting item = add(new StrSetting("Item", "golden_apple"));

        public ItemCounter() {
            super("Item counter", "Track a chosen item in your inventory", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1724 == null) {
                return null;
            }
            // A bare name gets the "minecraft:" namespace, so "golden_apple" becomes
            // "minecraft:golden_apple", while "mymod:gem" is used as typed.
            class_2960 id = class_2960.method_12829(
                    item.get().contains(":") ? item.get() : "minecraft:" + item.get());
            // Text that does not parse as an id, or an id not present in the registry, shows
            // "Item: unknown" rather than failing the lookup.
            if (id == null || !net.minecraft.class_7923.field_41178.method_10250(id)) {
                return "Item: unknown";
            }
            class_1792 itemType = net.minecraft.class_7923.field_41178.method_63535(id);
            // Labels the count with the item's display name, not the typed setting text.
            return itemType.method_63680().getString() + ": " + count(itemType);
        }
    }

    public static class ServerInfo extends Module {
        public ServerInfo() {
            super("Server info", "Server name and address", Category.SOCIAL);
        }

        @Override
        public String hudText() {
            class_642 server = mc.method_1558();
            if (server == null) {
                // With no server entry, shows a singleplayer label when method_1542 is true and
                // nothing otherwise.
                return mc.method_1542() ? "Server: Singleplayer" : null;
            }
            return "Server: " + server.field_3761;
        }
    }

    public static class Biome extends Module {
        public Biome() {
            super("Biome", "The biome at your current position", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1724 == null || mc.field_1687 == null) {
                return null;
            }
            // Takes the biome's key path and replaces underscores with spaces, so "dark_forest"
            // shows as "dark forest"; a biome without a key shows "Biome: ?".
            return mc.field_1687.method_23753(mc.field_1724.method_24515()).method_40230()
                    .map(key -> "Biome: " + key.method_29177().method_12832().replace('_', ' '))
                    .orElse("Biome: ?");
        }
    }

    public static class WorldClock extends Module {
        public WorldClock() {
            super("World clock", "World day count and in-game time", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1687 == null) {
                return null;
            }
            long t = mc.field_1687.method_8532();
            // A day is 24000 ticks at 1000 per hour, and tick 0 is read as 06:00; for example t =
            // 18500 gives hour (18 + 6) % 24 = 0 and minute 500 * 60 / 1000 = 30, so "00:30".
            long hour = ((t / 1000) + 6) % 24;
            long minute = (t % 1000) * 60 / 1000;
            // The day count starts at 1; t = 30000 gives 30000 / 24000 + 1 = 2, shown with the
            // time as "Day 2  12:00".
            return String.format("Day %d  %02d:%02d", t / 24000 + 1, hour, minute);
        }
    }

    public static class FoodPreview extends Module {
        public FoodPreview() {
            super("Food preview", "Hunger and saturation levels", Category.HUD);
        }

        @Override
        public String hudText() {
            if (mc.field_1724 == null) {
                return null;
            }
            net.minecraft.class_1702 food = mc.field_1724.method_7344();
            return String.format("Food: %d  Saturation: %.1f", food.method_7586(), food.method_7589());
        }
    }

    public static class PackDisplay extends Module {
        public PackDisplay() {
            super("Pack display", "Show the active resource packs", Category.HUD);
        }

        @Override
        public String hudText() {
            List<String> names = new ArrayList<>();
            for (net.minecraft.class_3288 pack : mc.method_1520().method_14444()) {
                String name = pack.method_14457().getString();
                // Skips the built-in pack names, compared without regard to case, plus anything
                // starting with "mod resources"; if nothing is left the readout falls back to
                // "Pack: Default".
                if (!name.equalsIgnoreCase("vanilla") && !name.equalsIgnoreCase("Fabric Mods")
                        && !name.toLowerCase().startsWith("mod resources") && !name.equalsIgnoreCase("Default")) {
                    names.add(name);
                }
            }
            return names.isEmpty() ? "Pack: Default" : "Pack: " + String.join(", ", names);
        }
    }

    public static class NowPlaying extends Module {
        public final BoolSetting showTime = add(new BoolSetting("Show Time", true));
        public final BoolSetting onlySpotify = add(new BoolSetting("Only Spotify", false));

        public NowPlaying() {
            super("Now playing", "The song playing on your computer", Category.HUD);
        }

        @Override
        public void onEnable() {
            // Registers this module with MediaBridge on enable and releases it on disable; Only
            // Spotify is read only here, so changing it takes effect after the module is turned
            // off and on again.
            abyss.client.media.MediaBridge.acquire(this, onlySpotify.isOn());
        }

        @Override
        public void onDisable() {
            abyss.client.media.MediaBridge.release(this);
        }

        @Override
        public String hudText() {
            abyss.client.media.MediaBridge.Track track = abyss.client.media.MediaBridge.track();
            if (!track.active()) {
                return "Now Playing: nothing";
            }
            // A "> " prefix marks playing and "|| " paused; the artist and separator are left out
            // when the artist is empty.
            String line = (track.playing() ? "> " : "|| ") + (track.artist().isEmpty() ? ""
                    : track.artist() + " - ") + track.title();
            // The time part is skipped when the duration is 0 or below, which keeps unknown
            // lengths from showing "0:00".
            if (showTime.isOn() && track.duration() > 0) {
                line += "  " + clock(track.positionNow()) + " / " + clock(track.duration());
            }
            return line;
        }

        private static String clock(double seconds) {
            // Truncates to whole seconds, so 125.7 seconds prints as "2:05".
            int whole = (int) seconds;
            return String.format("%d:%02d", whole / 60, whole % 60);
        }
    }

    public static class MediaButton extends Module {
        private final String command;

        /**
         * One class backs several buttons; each instance carries the command text it sends.
         */
        public MediaButton(String name, String command) {
            super(name, "Sends '" + command + "' to the media player", Category.SOCIAL);
            this.command = command;
        }

        @Override
        public void toggle() {
            // Replaces the normal toggle, so pressing the bound key sends the command and leaves
            // the enabled state unchanged.
            abyss.client.media.MediaBridge.send(command);
        }
    }

    public static class Zoom extends Module {
        public final NumSetting magnification = add(new NumSetting("Magnification", 4.0, 1.5, 10.0, 0.5));
        public final BoolSetting smooth = add(new BoolSetting("Smooth", true));

        private float current = 1f;

        /**
         * Starts enabled and bound to the C key.
         */
        public Zoom() {
            super("Zoom", "Hold a key to get a closer look", Category.VISUALS);
            setKey(GLFW.GLFW_KEY_C);
            setEnabled(true);
        }

        /** True while the zoom key is held outside of screens. */
        public boolean isHeld() {
            // Requires a bound key (a negative key means none), no open screen and an existing
            // window before polling the key state.
            return isEnabled() && getKey() >= 0 && mc.field_1755 == null && mc.method_22683() != null
                    && class_3675.method_15987(mc.method_22683(), getKey());
        }

        /** Eased zoom factor, 1 when not zooming. */
        public float factor() {
            float target = isHeld() ? magnification.getFloat() : 1f;
            // Moves 35% of the remaining gap on each call, so the easing speed follows how often
            // factor is called; from 1 toward 4 it goes 2.05, 2.73, 3.18 and so on.
            current = smooth.isOn() ? current + (target - current) * 0.35f : target;
            // Snaps once within 0.005 of the target so the eased value settles exactly instead of
            // approaching forever.
            if (Math.abs(current - target) < 0.005f) {
                current = target;
            }
            return current;
        }
    }

    /**
     * Holds only a strength setting from 1 to 16 in half steps and overrides no hooks.
     */
    public static class Fullbright extends Module {
        public final NumSetting strength = add(new NumSetting("Strength", 16, 1, 16, 0.5));

        public Fullbright() {
            super("Fullbright", "Brighten dark areas without potions", Category.VISUALS);
        }
    }

    /**
     * Overrides no hooks and holds no settings; only its enabled state carries meaning.
     */
    public static class StaticFov extends Module {
        public StaticFov() {
            super("Static FOV", "Keep sprinting and effects from changing FOV", Category.VISUALS);
        }
    }

    /**
     * Holds only the Drop amount, from 0.05 to 0.6 in steps of 0.05, and overrides no hooks.
     */
    public static class LowFire extends Module {
        public final NumSetting drop = add(new NumSetting("Drop", 0.3, 0.05, 0.6, 0.05));

        public LowFire() {
            super("Low fire", "Lower the fire on your screen", Category.VISUALS);
        }
    }

    /**
     * Holds only the weather choice, index 0 to 2 for Clear, Rain and Thunder, and overrides no
     * hooks.
     */
    public static class ChangeWeather extends Module {
        public final ChoiceSetting mode = add(new ChoiceSetting("Weather", 0, "Clear", "Rain", "Thunder"));

        public ChangeWeather() {
            super("Change weather", "Pick your own weather", Category.VISUALS);
        }
    }

    public static class CleanVignette extends Module {
        public CleanVignette() {
            super("Clean edges", "Remove the dark vignette at the edges", Category.VISUALS);
        }
    }

    /**
     * Holds two separate switches for bobbing and hurt tilt and overrides no hooks.
     */
    public static class SteadyCamera extends Module {
        public final BoolSetting noBob = add(new BoolSetting("No View Bobbing", true));
        public final BoolSetting noHurtTilt = add(new BoolSetting("No Hurt Tilt", true));

        public SteadyCamera() {
            super("Steady camera", "Reduce view bobbing and damage tilt", Category.VISUALS);
        }
    }

    public static class FreeLook extends Module {
        public final BoolSetting holdMode = add(new BoolSetting("Hold Mode", true));
        public final NumSetting sensitivity = add(new NumSetting("Sensitivity", 1.0, 0.1, 3.0, 0.1));
        public final BoolSetting throughWalls = add(new BoolSetting("Through Walls", true));

        // Camera rotation while free-looking, fed by the mouse.
        private float yaw, pitch;
        /**
         * Camera perspective that was active before free look started, put back by stop.
         */
        private class_5498 previous;
        /**
         * True between start and stop; start and stop both check it, so repeated calls do nothing.
         */
        private boolean active;

        public FreeLook() {
            super("Free look", "Hold a key to look around your player", Category.VISUALS);
            setKey(GLFW.GLFW_KEY_LEFT_ALT);
        }

        @Override
        public void onEnable() {
            // In toggle mode, free look starts immediately; in hold mode it waits for the key in
            // onTick.
            if (!holdMode.isOn()) {
                start();
            }
        }

        @Override
        public void onDisable() {
            stop();
        }

        @Override
        public void onTick() {
            if (mc.field_1724 == null) {
                return;
            }
            if (holdMode.isOn()) {
                // Hold mode follows the key every tick: start on press, stop on release, and no
                // change while the state is steady.
                boolean held = getKey() >= 0 && mc.field_1755 == null
                        && class_3675.method_15987(mc.method_22683(), getKey());
                if (held && !active) {
                    start();
                } else if (!held && active) {
                    stop();
                }
            } else if (!active) {
                start();
            }
        }

        private void start() {
            if (mc.field_1724 == null || active) {
                return;
            }
            // Seeds the free camera from the player's current rotation so the view does not jump
            // on start.
            yaw = mc.field_1724.method_36454();
            pitch = mc.field_1724.method_36455();
            // Saves the current perspective before switching to class_5498.field_26665, so stop
            // can restore it.
            previous = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26665);
            active = true;
        }

        private void stop() {
            if (!active) {
                return;
            }
            active = false;
            // Guards the restore in case no perspective was saved.
            if (previous != null) {
                mc.field_1690.method_31043(previous);
            }
        }

        public boolean isActive() {
            // Requires both the enabled state and an active session, so a stale active flag on a
            // disabled module reads as false.
            return isEnabled() && active;
        }

        /** Add mouse movement to the detached camera. */
        public void look(double dx, double dy) {
            float s = sensitivity.getFloat();
            // Each mouse unit turns the camera 0.15 degrees times Sensitivity; dx = 10 at 1.0 adds
            // 1.5 degrees of yaw. Pitch is clamped to -90..90, yaw is not.
            yaw += (float) dx * 0.15f * s;
            pitch = class_3532.method_15363(pitch + (float) dy * 0.15f * s, -90f, 90f);
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }
    }

    public static class Crosshair extends Module {
        public final NumSetting size = add(new NumSetting("Size", 5, 1, 15, 1));
        public final NumSetting gap = add(new NumSetting("Gap", 2, 0, 10, 1));
        public final NumSetting thickness = add(new NumSetting("Thickness", 1, 1, 4, 1));
        public final NumSetting hue = add(new NumSetting("Color (hue)", 0, 0, 360, 5));
        public final BoolSetting white = add(new BoolSetting("White", true));
        public final BoolSetting dot = add(new BoolSetting("Center Dot", false));

        public Crosshair() {
            super("Crosshair", "Customize your crosshair", Category.VISUALS);
        }

        @Override
        public void onRenderHud(class_332 ctx) {
            // Draws nothing without a player, when options field_1842 is set, or when method_31034
            // on the current perspective is false.
            if (mc.field_1724 == null || mc.field_1690.field_1842 || !mc.field_1690.method_31044().method_31034()) {
                return;
            }
            int cx = ctx.method_51421() / 2, cy = ctx.method_51443() / 2;
            // White overrides the hue; otherwise the hue in degrees becomes a 0..1 fraction (120
            // gives 0.333) at full saturation and brightness, with the alpha byte forced to
            // opaque.
            int color = white.isOn() ? 0xFFFFFFFF
                    : 0xFF000000 | class_3532.method_15369(hue.getFloat() / 360f, 1f, 1f);
            int len = size.get().intValue(), gapPx = gap.get().intValue(), thick = thickness.get().intValue();
            // Splits the thickness around the centre; thickness 3 gives lo 1 and hi 2, covering
            // cx-1 to cx+2, three pixels.
            int lo = thick / 2, hi = thick - lo;
            // Four arms of length Size, each starting Gap pixels from the centre; Size 5 and Gap 2
            // put the top arm from cy-7 to cy-2.
            ctx.method_25294(cx - lo, cy - gapPx - len, cx + hi, cy - gapPx, color);
            ctx.method_25294(cx - lo, cy + gapPx, cx + hi, cy + gapPx + len, color);
            ctx.method_25294(cx - gapPx - len, cy - lo, cx - gapPx, cy + hi, color);
            ctx.method_25294(cx + gapPx, cy - lo, cx + gapPx + len, cy + hi, color);
            if (dot.isOn()) {
                // The dot is a square the same width as the arms.
                ctx.method_25294(cx - lo, cy - lo, cx + hi, cy + hi, color);
            }
        }
    }

    public static class StretchedResolution extends Module {
        public final NumSetting ratio = add(new NumSetting("Aspect Ratio", 1.33, 0.8, 2.5, 0.01));

        public StretchedResolution() {
            super("Stretched resolution", "Use a competitive aspect ratio", Category.VISUALS);
        }
    }

    public static class LowHealthWarning extends Module {
        public final NumSetting hearts = add(new NumSetting("Below (hearts)", 3, 1, 9, 1));

        public LowHealthWarning() {
            super("Low health warning", "The edges of your screen glow red", Category.VISUALS);
        }

        @Override
        public void onRenderHud(class_332 ctx) {
            // No warning without a player or when method_68878 or method_7325 is true.
            if (mc.field_1724 == null || mc.field_1724.method_68878() || mc.field_1724.method_7325()) {
                return;
            }
            // Health counts half hearts, so the setting is doubled; 3 hearts shows the warning at
            // health 6 or lower.
            if (mc.field_1724.method_6032() > hearts.get() * 2.0) {
                return;
            }
            int w = ctx.method_51421(), h = ctx.method_51443();
            // Pulses the alpha between 32 and 128 around 80, with the sine completing a cycle
            // about every 1.57 seconds.
            int alpha = 80 + (int) (48 * Math.sin(System.currentTimeMillis() / 250.0));
            int strong = (alpha << 24) | 0x00FF0000, clear = 0x00FF0000;
            // Red fades from the top and bottom 40 pixels toward the middle, with solid 3 pixel
            // bars down both sides.
            ctx.method_25296(0, 0, w, 40, strong, clear);
            ctx.method_25296(0, h - 40, w, h, clear, strong);
            ctx.method_25294(0, 0, 3, h, strong);
            ctx.method_25294(w - 3, 0, w, h, strong);
        }
    }

    public static class ParticleLimiter extends Module {
        /**
         * Holds only the per-tick cap, 10 to 1000 in steps of 10, and overrides no hooks.
         */
        public final NumSetting perTick = add(new NumSetting("Max Per Tick", 150, 10, 1000, 10));

        public ParticleLimiter() {
            super("Particle limiter", "Limit particles spawned per tick", Category.PERFORMANCE);
        }
    }

    public static class Particles extends Module {
        public final BoolSetting all = add(new BoolSetting("Hide All", false));
        public final BoolSetting combat = add(new BoolSetting("Combat", false));
        public final BoolSetting potions = add(new BoolSetting("Potion Swirls", true));
        public final BoolSetting blocks = add(new BoolSetting("Block Break", false));
        public final BoolSetting explosions = add(new BoolSetting("Explosions", false));
        public final BoolSetting fire = add(new BoolSetting("Fire & Smoke", false));
        public final BoolSetting weather = add(new BoolSetting("Rain Splashes", false));
        public final BoolSetting ambient = add(new BoolSetting("Ambient", false));
        public final BoolSetting magic = add(new BoolSetting("Magic & Portals", false));
        public final BoolSetting totem = add(new BoolSetting("Totem", false));

        public Particles() {
            super("Particle filter", "Turn off the particle groups you choose", Category.PERFORMANCE);
        }

        /** True when particles with this id should be hidden. */
        public boolean blocks(class_2960 id) {
            // Hide All overrides every group switch.
            if (all.isOn()) {
                return true;
            }
            // Matches the path only, ignoring the namespace, so any particle id whose path matches
            // a listed name falls into that group.
            String p = id.method_12832();
            return switch (p) {
                case "crit", "enchanted_hit", "sweep_attack", "damage_indicator" -> combat.isOn();
                case "effect", "entity_effect", "instant_effect", "witch" -> potions.isOn();
                case "block", "falling_dust", "dust_pillar", "block_crumble" -> blocks.isOn();
                case "explosion", "explosion_emitter", "gust", "small_gust", "gust_emitter_large",
                        "gust_emitter_small" ->
                    explosions.isOn();
                case "flame", "small_flame", "soul_fire_flame", "lava", "smoke", "large_smoke",
                        "white_smoke", "campfire_cosy_smoke", "campfire_signal_smoke" ->
                    fire.isOn();
                case "rain", "splash", "dripping_water", "falling_water" -> weather.isOn();
                case "ash", "white_ash", "crimson_spore", "warped_spore", "spore_blossom_air",
                        "falling_spore_blossom", "mycelium", "underwater", "cherry_leaves",
                        "pale_oak_leaves", "tinted_leaves", "firefly" ->
                    ambient.isOn();
                case "enchant", "portal", "reverse_portal", "end_rod", "glow", "electric_spark" ->
                    magic.isOn();
                case "totem_of_undying" -> totem.isOn();
                // Particle ids not listed in any group are never hidden unless Hide All is on.
                default -> false;
            };
        }
    }

    public static class AlwaysSprint extends Module {
        public AlwaysSprint() {
            super("Always sprint", "Sprint automatically while moving forward", Category.PVP);
        }

        @Override
        public void onTick() {
            // Does nothing while a screen is open.
            if (mc.field_1724 == null || mc.field_1755 != null) {
                return;
            }
            class_746 player = mc.field_1724;
            // Returns when already sprinting or when the input flags comp_3159 and comp_3160 rule
            // out forward movement.
            if (player.method_5624() || !player.field_3913.field_54155.comp_3159() || player.field_3913.field_54155.comp_3160()) {
                return;
            }
            // No forced sprint while method_5715 or method_6115 is true or while field_5976 is
            // set.
            if (player.method_5715() || player.method_6115() || player.field_5976) {
                return;
            }
            if (player.method_6059(net.minecraft.class_1294.field_5919)) {
                return;
            }
            // Food at 6 or below blocks sprinting unless the abilities flag field_7478 is set.
            if (player.method_7344().method_7586() <= 6 && !player.method_31549().field_7478) {
                return;
            }
            // Only reached when every guard above passed.
            player.method_5728(true);
        }
    }

    public static class ToggleSneak extends Module {
        public ToggleSneak() {
            super("Toggle sneak", "Press sneak once to stay sneaking", Category.PVP);
        }

        @Override
        public void onEnable() {
            apply(true);
        }

        @Override
        public void onDisable() {
            apply(false);
        }

        @Override
        public void onTick() {
            // Reapplies every tick so the option stays on while enabled, even if something else
            // changes it.
            apply(true);
        }

        private void apply(boolean on) {
            // Writes only when the value differs, so the per-tick call costs a read when nothing
            // changed.
            if (mc.field_1690 != null && mc.field_1690.method_42449().method_41753() != on) {
                mc.field_1690.method_42449().method_41748(on);
            }
        }
    }

    public static class SwingSpeed extends Module {
        public final NumSetting duration = add(new NumSetting("Swing Ticks", 10, 2, 20, 1));

        public SwingSpeed() {
            super("Swing speed", "Slow down or speed up your swing", Category.PVP);
        }
    }

    public static class NickHider extends Module {
        public final StrSetting nickname = add(new StrSetting("Nickname", "Player"));

        public NickHider() {
            super("Nick hider", "Replace your own name on screen", Category.SOCIAL);
        }

        public String replace(String text) {
            // Returns the input untouched when disabled, for null text, or without a session.
            if (!isEnabled() || text == null || mc.method_1548() == null) {
                return text;
            }
            String real = mc.method_1548().method_1676();
            // The empty-name guard matters because String.replace with an empty target inserts the
            // nickname between every character; only exact, case-sensitive matches are replaced,
            // all of them.
            return real == null || real.isEmpty() || !text.contains(real) ? text : text.replace(real, nickname.get());
        }
    }

    public static class QuickAction extends Module {
        public final StrSetting message = add(new StrSetting("Message", "gg"));

        public QuickAction() {
            super("Quick action", "Send your saved chat message with a key", Category.SOCIAL);
        }

        /**
         * Replaces the normal toggle, so each key press sends the message once and leaves the
         * enabled state unchanged.
         */
        @Override
        public void toggle() {
            if (mc.field_1724 == null || mc.method_1562() == null) {
                return;
            }
            // Trimmed first, so a message of only spaces sends nothing.
            String text = message.get().trim();
            if (text.isEmpty()) {
                return;
            }
            // A leading slash sends the rest as a command through method_45730, so "/spawn" sends
            // "spawn"; anything else goes out as chat through method_45729.
            if (text.startsWith("/")) {
                mc.method_1562().method_45730(text.substring(1));
            } else {
                mc.method_1562().method_45729(text);
            }
        }
    }

    public static class Cooldowns extends Module {
        /**
         * Fixed list of item types checked each call; items not listed never appear even when they
         * have a cooldown.
         */
        private static final class_1792[] WATCHED = {class_1802.field_8634, class_1802.field_8463,
                class_1802.field_8367, class_1802.field_8233, class_1802.field_49098,
                class_1802.field_8255};

        public Cooldowns() {
            super("Cooldowns", "Remaining time for active item cooldowns", Category.PVP);
        }

        @Override
        public List<String> hudLines() {
            if (mc.field_1724 == null) {
                return List.of();
            }
            List<String> out = new ArrayList<>();
            class_1796 cooldowns = mc.field_1724.method_7357();
            for (class_1792 item : WATCHED) {
                // Builds a fresh one-item stack per type each call because the cooldown queries
                // take a stack.
                class_1799 stack = new class_1799(item);
                if (cooldowns.method_7904(stack)) {
                    out.add(item.method_63680().getString() + "  "
                            + Math.round(cooldowns.method_7905(stack, 0f) * 100) + "%");
                }
            }
            return out;
        }
    }

    public static class TntCountdown extends Module {
        public final NumSetting range = add(new NumSetting("Range", 48, 8, 128, 4));

        public TntCountdown() {
            super("TNT countdown", "Show the fuse of nearby primed TNT", Category.PVP);
        }

        @Override
        public List<String> hudLines() {
            if (mc.field_1724 == null || mc.field_1687 == null) {
                return List.of();
            }
            List<String> out = new ArrayList<>();
            double r = range.get();
            for (class_1297 e : mc.field_1687.method_18112()) {
                // Compares squared distances to skip a square root per entity; a Range of 48
                // admits squared distances up to 2304.
                if (!(e instanceof class_1541 tnt) || tnt.method_5858(mc.field_1724) > r * r) {
                    continue;
                }
                // Fuse ticks at 20 per second, so 40 shows "2.0s"; the distance is truncated to
                // whole metres.
                out.add(String.format("TNT  %.1fs  %dm", tnt.method_6969() / 20.0,
                        (int) Math.sqrt(tnt.method_5858(mc.field_1724))));
                // Stops at five lines, taken in the order the world returns its entities.
                if (out.size() >= 5) {
                    break;
                }
            }
            return out;
        }
    }

    /** A vanilla HUD element: hide it or scale/move it without hiding. */
    public static class HudPiece extends Module {
        public final BoolSetting hide;
        public final NumSetting scale = add(new NumSetting("Scale", 1.0, 0.4, 2.0, 0.05));
        public final NumSetting offsetX = add(new NumSetting("Move X", 0, -300, 300, 2));
        public final NumSetting offsetY = add(new NumSetting("Move Y", 0, -200, 200, 2));
        /**
         * Anchor as a fraction of the screen size, fixed per element; 1 and 0.5 mean right edge,
         * halfway down.
         */
        private final float anchorX, anchorY;

        public HudPiece(String name, String description, boolean hideByDefault, float anchorX, float anchorY) {
            super(name, description, Category.HUD);
            // Added in the constructor body, after the field initialisers, so Hide follows Scale,
            // Move X and Move Y in the settings order.
            this.hide = add(new BoolSetting("Hide", hideByDefault));
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public boolean hidden() {
            // True only when enabled and Hide is on; a disabled piece neither hides nor
            // transforms.
            return isEnabled() && hide.isOn();
        }

        /** Scale and shift around the element's own anchor point; pair with {@link #end}. */
        public boolean begin(class_332 ctx) {
            if (!isEnabled() || hide.isOn()) {
                return false;
            }
            // Translates to the anchor plus offset, scales, then translates back, so scaling
            // happens around the anchor; with anchorX 1 on a 400 wide screen and scale 0.5, a
            // point at x 380 lands at 400 + (380 - 400) * 0.5 = 390.
            float ax = ctx.method_51421() * anchorX, ay = ctx.method_51443() * anchorY;
            float factor = scale.getFloat();
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(ax + offsetX.getFloat(), ay + offsetY.getFloat());
            ctx.method_51448().scale(factor, factor);
            ctx.method_51448().translate(-ax, -ay);
            return true;
        }

        public void end(class_332 ctx) {
            // Pops under the same condition that pushed in begin, so the enabled state and Hide
            // must not change between the paired calls or the matrix stack goes out of balance.
            if (isEnabled() && !hide.isOn()) {
                ctx.method_51448().popMatrix();
            }
        }
    }

    public static class HideScoreboard extends HudPiece {
        public HideScoreboard() {
            super("Scoreboard", "Hide, resize or move the sidebar scoreboard", true, 1f, 0.5f);
        }
    }

    public static class HideBossBars extends HudPiece {
        public HideBossBars() {
            super("Boss bars", "Hide, resize or move the boss bars", true, 0.5f, 0f);
        }
    }

    public static class HideTitles extends HudPiece {
        public HideTitles() {
            super("Titles", "Hide, resize or move big title text", true, 0.5f, 0.5f);
        }
    }

    public static class CompactTab extends HudPiece {
        public CompactTab() {
            super("Compact tab", "Resize or move the player list", false, 0.5f, 0f);
            // Set after construction, so this piece starts at 0.8 scale instead of 1.0.
            scale.set(0.8);
        }
    }

    // ---- Chat ---------------------------------------------------------------

    /** Timestamps, repeat collapsing and a larger scrollback. */
    public static class BetterChat extends Module {
        public final BoolSetting timestamps = add(new BoolSetting("Timestamps", true));
        public final BoolSetting seconds = add(new BoolSetting("Show Seconds", false));
        public final BoolSetting stack = add(new BoolSetting("Stack Repeats", true));
        public final NumSetting history = add(new NumSetting("History Lines", 500, 100, 2000, 50));
        public final BoolSetting keep = add(new BoolSetting("Keep On Leave", true));

        private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("HH:mm");
        private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("HH:mm:ss");

        /**
         * Plain text of the last message seen and the length of its current run.
         */
        private String lastRaw;
        private int repeats;

        public BetterChat() {
            super("Better chat", "Timestamps, stacked repeats and longer history", Category.SOCIAL);
        }

        @Override
        public void onEnable() {
            // Messages that came while off were not compared, so the next one starts a new run.
            lastRaw = null;
        }

        /** Prefixes a message with the current time in gray. */
        public class_2561 stamp(class_2561 message) {
            if (!timestamps.isOn()) {
                return message;
            }
            var time = LocalTime.now().format(seconds.isOn() ? LONG : SHORT);
            // Starts from an empty text and appends a gray "[HH:mm] " (or with seconds) prefix
            // followed by the original message.
            return class_2561.method_43473().method_10852(class_2561.method_43470("[" + time + "] ")
                    .method_27692(class_124.field_1080)).method_10852(message);
        }

        /** Returns how many times this exact message has arrived in a row (1 for a new one). */
        public int countRepeat(class_2561 message) {
            String raw = message.getString();
            // Compares plain text only, so differently styled messages with the same words still
            // stack; "hi", "hi", "hi" returns 1, 2, 3 and "hi", "yo" returns 1, 1. With Stack
            // Repeats off every message returns 1.
            repeats = (stack.isOn() && raw.equals(lastRaw)) ? repeats + 1 : 1;
            lastRaw = raw;
            return repeats;
        }

        public int historyLines() {
            // Falls back to 100 lines when disabled.
            return isEnabled() ? history.get().intValue() : 100;
        }
    }

    /** Plays a click on each new attack or use key press. */
    public static class ClickSounds extends Module {
        public final NumSetting volume = add(new NumSetting("Volume", 0.4, 0.1, 1.0, 0.1));
        private boolean wasAttack, wasUse;

        public ClickSounds() {
            super("Click sounds", "A soft sound for every mouse click", Category.SOCIAL);
        }

        @Override
        public void onTick() {
            if (mc.field_1724 == null || mc.field_1755 != null) {
                return;
            }
            boolean attack = mc.field_1690.field_1886.method_1434(), use = mc.field_1690.field_1904.method_1434();
            // A fresh press of either button plays one sound; pressing both on the same tick still
            // plays only one.
            if ((attack && !wasAttack) || (use && !wasUse)) {
                // Plays at pitch 1.4 with the Volume setting as the volume.
                mc.method_1483().method_4873(net.minecraft.class_1109.method_4757(
                        net.minecraft.class_3417.field_15015.comp_349(), 1.4f, volume.getFloat()));
            }
            wasAttack = attack;
            wasUse = use;
        }
    }

    public static class AutoReconnect extends Module {
        public final NumSetting delay = add(new NumSetting("Delay (seconds)", 5, 1, 30, 1));

        private class_642 lastServer;
        private long disconnectedAt;

        public AutoReconnect() {
            super("Auto reconnect", "Rejoin the last server after a disconnect", Category.SOCIAL);
        }

        @Override
        public void onTick() {
            class_642 current = mc.method_1558();
            // Remembers the server only while a player exists, so the disconnect screen still has
            // the last server to rejoin.
            if (mc.field_1724 != null && current != null) {
                lastServer = current;
            }
            // Any screen other than class_419, or no remembered server, clears the timer so it
            // restarts on the next disconnect.
            if (!(mc.field_1755 instanceof class_419) || lastServer == null) {
                disconnectedAt = 0;
                return;
            }
            long now = System.currentTimeMillis();
            // Zero means the wait has not started; the first tick on the disconnect screen records
            // the start time.
            if (disconnectedAt == 0) {
                disconnectedAt = now;
            }
            // Delay is in seconds; 5 waits at least 5000 ms after the first tick on that screen.
            if (now - disconnectedAt >= delay.get() * 1000.0) {
                // Cleared before connecting so a later disconnect starts a fresh wait; lastServer
                // is kept, so the next disconnect tries the same server again.
                disconnectedAt = 0;
                class_412.method_36877(new class_442(), mc,
                        class_639.method_2950(lastServer.field_3761), lastServer, false, null);
            }
        }
    }

    /**
     * Overrides no hooks and holds no settings; only its enabled state carries meaning.
     */
    public static class NoWaterEffects extends Module {
        public NoWaterEffects() {
            super("No water effects", "Keep your normal view under water", Category.VISUALS);
        }
    }

    // ---- Window -------------------------------------------------------------

    /** Toggles borderless fullscreen by reshaping the GLFW window in place. */
    public static class BorderlessFullscreen extends Module {
        /**
         * Window position and size from before the reshape, used by restore.
         */
        private int ox, oy, ow, oh;
        private boolean applied;

        public BorderlessFullscreen() {
            super("Borderless fullscreen", "Use a desktop-sized window without borders", Category.PERFORMANCE);
        }

        @Override
        public void onEnable() {
            // Forces a fresh attempt on the next tick rather than reshaping immediately.
            applied = false;
        }

        @Override
        public void onDisable() {
            restore();
        }

        @Override
        public void onTick() {
            // Retries every tick until apply succeeds, which covers a window or options that are
            // not ready yet.
            if (!applied) {
                apply();
            }
        }

        private void apply() {
            class_1041 window = mc.method_22683();
            // Skips while the option read by method_42447 is on, and tries again next tick.
            if (window == null || mc.field_1690 == null || mc.field_1690.method_42447().method_41753()) {
                return;
            }
            long handle = window.method_4490();
            // Records the current geometry before anything changes, so restore can return to it.
            int[] px = new int[1], py = new int[1], winW = new int[1], winH = new int[1];
            GLFW.glfwGetWindowPos(handle, px, py);
            GLFW.glfwGetWindowSize(handle, winW, winH);
            ox = px[0];
            oy = py[0];
            ow = winW[0];
            oh = winH[0];
            long monitor = GLFW.glfwGetPrimaryMonitor();
            GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
            // Without a video mode the window is left untouched and applied stays false, so the
            // next tick retries.
            if (mode == null) {
                return;
            }
            int[] monX = new int[1], monY = new int[1];
            GLFW.glfwGetMonitorPos(monitor, monX, monY);
            // Removes the decorations, then moves the window to the primary monitor's origin and
            // sizes it to that monitor's current mode.
            GLFW.glfwSetWindowAttrib(handle, GLFW.GLFW_DECORATED, GLFW.GLFW_FALSE);
            GLFW.glfwSetWindowPos(handle, monX[0], monY[0]);
            GLFW.glfwSetWindowSize(handle, mode.width(), mode.height());
            applied = true;
        }

        private void restore() {
            class_1041 window = mc.method_22683();
            if (!applied || window == null) {
                return;
            }
            long handle = window.method_4490();
            GLFW.glfwSetWindowAttrib(handle, GLFW.GLFW_DECORATED, GLFW.GLFW_TRUE);
            // Restores decorations and the saved geometry, with at least 640 by 360 and a top edge
            // at least 32 pixels down so a tiny or offscreen saved window is still usable.
            GLFW.glfwSetWindowSize(handle, Math.max(ow, 640), Math.max(oh, 360));
            GLFW.glfwSetWindowPos(handle, ox, Math.max(oy, 32));
            applied = false;
        }
    }

    /** Total amount of a given item across the whole player inventory. */
    private static int count(class_1792 item) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return 0;
        }
        int total = 0;
        class_1661 inventory = mc.field_1724.method_31548();
        // Checks every slot index up to method_5439 and adds each matching stack's size, so two
        // stacks of 16 and 5 give 21.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

}
