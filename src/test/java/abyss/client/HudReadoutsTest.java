/*
 * Checks the HUD readout modules end to end against a scripted client. Each test switches modules
 * on with on(), joins a world described as JSON through TestClient, and drives it with Main.run
 * commands. It then renders one frame through a drawing context that records every text and fill
 * as a Draw, and compares the strings, colours, shadow flags, matrix scale and text style with the
 * expected values. Some checks call hudText() or hudLines() directly to test formatting without a
 * frame. Each finally block restores module switches and settings, so later tests see the earlier
 * state.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.gui.Ui;
import abyss.client.module.Module;
import abyss.client.module.ModuleManager;
import abyss.client.module.Waypoints;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** J13-J36: the HUD readouts, computed by the modules from the joined world and the input, drawn by renderHud. */
class HudReadoutsTest {
    /**
     * The expected lines below come from these numbers. Time 13500 reads 19:30. The sword keeps
     * 1561 − 100 = 1461 durability and the helmet 363 − 40 = 323. The two golden apple stacks add
     * up to 12 + 3 = 15. The named entity stands 2.5 blocks from the player along x.
     */
    static final String WORLD = "{\"time\": 13500, \"biome\": \"dark_forest\", \"packs\": [\"Faithful 32x\"], \"player\": {\"name\": \"Steve\","
            + " \"x\": 10.5, \"z\": -20.3, \"yaw\": -90, \"latency\": 42, \"food\": 17, \"saturation\": 3.5,"
            + " \"effects\": [{\"id\": \"speed\", \"amplifier\": 1, \"duration\": 3725}, {\"id\": \"fire_resistance\", \"duration\": -1}],"
            + " \"inventory\": [{\"id\": \"diamond_sword\", \"damage\": 100, \"max_damage\": 1561}, \"splash_potion\", \"splash_potion\","
            + " {\"id\": \"golden_apple\", \"count\": 12}, {\"id\": \"golden_apple\", \"count\": 3}],"
            + " \"armor\": {\"head\": {\"id\": \"diamond_helmet\", \"damage\": 40, \"max_damage\": 363}}, \"cooldowns\": {\"ender_pearl\": 20}},"
            + " \"entities\": [{\"name\": \"Alex\", \"x\": 13, \"z\": -20}, {\"type\": \"tnt\", \"fuse\": 60, \"x\": 15, \"z\": -20}],"
            + " \"server\": {\"name\": \"Hub\", \"address\": \"play.example.net\"}}";

    /** What a frame drew: text (with colour, shadow, the matrix scale and the text's style) or a fill ("#fill"). */
    record Draw(String text, int color, boolean shadow, float scale, Object style) {}

    /**
     * Every test calls this first, so it must be harmless to call again once the client is
     * running.
     */
    static ModuleManager mods() { TestClient.start(); return AbyssClient.INSTANCE.getModules(); }

    /** A game frame as the game renderer draws it (the HUD callback included), keeping what was drawn. */
    static List<Draw> frame() {
        class_310 mc = class_310.method_1551();
        List<Draw> out = new ArrayList<>();
        BufferedImage img = new BufferedImage(mc.window.method_4489(), mc.window.method_4506(), BufferedImage.TYPE_INT_ARGB);
        // The subclass records each call before passing it on, so the image is still drawn. Scale
        // comes from m00 of the current matrix, so a HUD drawn at scale 2 records 2. Fills record
        // scale 0 and no style.
        mc.field_1773.method_3192(new class_332(img, mc.window.method_4495()) {
            @Override public void method_51439(class_327 r, class_2561 t, int x, int y, int c, boolean s) {
                // The text-object overload keeps the style read by reflection. The plain-string
                // overload below records null instead.
                out.add(new Draw(t.getString(), c, s, method_51448().m00(), style(t)));
                super.method_51439(r, t, x, y, c, s);
            }
            @Override public void method_51433(class_327 r, String t, int x, int y, int c, boolean s) {
                out.add(new Draw(t, c, s, method_51448().m00(), null));
                super.method_51433(r, t, x, y, c, s);
            }
            @Override public void method_25294(int x1, int y1, int x2, int y2, int c) {
                out.add(new Draw("#fill", c, false, 0, null));
                super.method_25294(x1, y1, x2, y2, c);
            }
        }, mc.tickCounter);
        // The list is read only after the render call returns, so it holds exactly what that one
        // frame drew.
        return out;
    }

    static List<String> texts() { return frame().stream().map(Draw::text).toList(); }

    static Object style(class_2561 t) {
        try {
            // The style is read from the private field of class_5250, so the text passed in must
            // be of that type.
            Field f = class_5250.class.getDeclaredField("style");
            f.setAccessible(true);
            return f.get(t);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Switches the modules on; the returned action puts them back as they were. */
    static Runnable on(Module... ms) {
        boolean[] was = new boolean[ms.length];
        // Each module's prior state is captured before it is switched on, so the returned action
        // restores both modules that were off and modules that were already on.
        for (int i = 0; i < ms.length; i++) { was[i] = ms[i].isEnabled(); ms[i].setEnabled(true); }
        return () -> { for (int i = 0; i < ms.length; i++) ms[i].setEnabled(was[i]); };
    }

    static void has(List<String> drawn, String... lines) {
        // The message is built lazily and lists everything drawn, so a missing line shows what
        // appeared instead.
        for (String l : lines) assertTrue(drawn.contains(l), () -> l + " not in " + drawn);
    }

    /** J14-J20, J29-J33: position, rotation, movement between ticks, ping, server, biome, time, food and packs. */
    @Test
    void worldReadouts() {
        ModuleManager m = mods();
        Runnable off = on(m.fps, m.coordinates, m.ping, m.clock, m.direction, m.speed, m.memory, m.serverInfo, m.biome,
                m.worldClock, m.foodPreview, m.packDisplay);
        try {
            class_310 mc = TestClient.join(WORLD);
            // The tick before and after the move give Speed two positions to compare. z goes from
            // −20.3 to −20, a 0.3-block step, which is expected to read as 6.0 b/s.
            Main.run("tick");
            Main.run("pos 10.5 64 -20 -90 0");
            Main.run("tick");
            // The FPS line embeds the client's frame count, so frames are drawn for up to 2.5 s
            // until that count is nonzero.
            for (long end = System.currentTimeMillis() + 2500; mc.method_47599() == 0 && System.currentTimeMillis() < end; ) Main.frame();
            assertTrue(mc.method_47599() > 0);
            List<String> t = texts();
            // x 10.5 is expected as 11, and yaw −90 as E. Ping, biome, food and pack come straight
            // from the WORLD JSON.
            has(t, "FPS: " + mc.method_47599(), "XYZ: 11 / 64 / -20", "Ping: 42 ms", "Facing: E (-90)", "Speed: 6.0 b/s",
                    "Server: play.example.net", "Biome: dark forest", "Day 1  19:30", "Food: 17  Saturation: 3.5", "Pack: Faithful 32x");
            // The wall-clock line changes with the real time, so only its hh:mm shape is checked.
            assertTrue(t.stream().anyMatch(s -> s.matches("\\d\\d:\\d\\d")), t::toString);
            // The shift by 20 turns the maximum heap from bytes into MiB, the unit the Mem line
            // shows.
            assertTrue(t.stream().anyMatch(s -> s.matches("Mem: \\d+ / " + (Runtime.getRuntime().maxMemory() >> 20) + " MB")), t::toString);
            // An empty world has no server and no packs, so the fallback texts must appear.
            TestClient.join("{}");
            has(texts(), "Server: Singleplayer", "Pack: Default");
        } finally {
            off.run();
        }
    }

    /** J21-J24: held keys, clicks and attacks; Reach to the box surface; Combo resets when the player is hurt. */
    @Test
    void inputReadouts() {
        ModuleManager m = mods();
        Runnable off = on(m.keystrokes, m.cps, m.combo, m.reach);
        class_310 mc = TestClient.join(WORLD);
        try {
            // The entity at index 1 of the joined world's list is the one attacked. The later
            // Reach values assume it is the entity at x 13.
            int alex = mc.field_1687.entities.get(1).id;
            Main.run("attack " + alex);
            Main.run("attack " + alex);
            Main.run("press w");
            Main.run("click 1 1");
            Main.run("click 1 1");
            Main.run("click 1 1 1");
            List<Draw> d = frame();
            // Two attacks give a combo of 2. The player at x 10.5 and the target at x 13 are 2.5
            // apart, and 2.20 is measured to the box surface, not the centre. Two plain clicks
            // count as left and the one with a third argument as right.
            has(d.stream().map(Draw::text).toList(), "Combo: 2", "Reach: 2.20", "CPS: 2 | 1", "LMB 2", "RMB 1");
            // Held W is drawn black and unheld S white, both at scale 1 with no style.
            assertTrue(d.contains(new Draw("W", 0xFF000000, false, 1, null)) && d.contains(new Draw("S", 0xFFFFFFFF, false, 1, null)), d::toString);

            Main.run("hurt " + mc.field_1724.id);
            // The reset is expected only after a tick following the hurt.
            Main.run("tick");
            has(texts(), "Combo: 0");
            // Standing at the target's own position puts the player inside its box, so Reach reads
            // 0.00 and the combo restarts at 1.
            Main.run("pos 13 64 -20");
            Main.run("attack " + alex);
            has(texts(), "Combo: 1", "Reach: 0.00");
        } finally {
            // Releasing here keeps a held W from leaking into later tests.
            Main.run("release w");
            off.run();
        }
    }

    /** J25-J28, J34, J35: armour and held durability, effects, potions, a chosen item, cooldowns and TNT ticking down. */
    @Test
    void inventoryReadouts() {
        ModuleManager m = mods();
        Runnable off = on(m.armorStatus, m.potionHud, m.potCounter, m.itemCounter, m.cooldowns, m.tntCountdown);
        // The configured item is saved so the finally block can put it back.
        String item = m.itemCounter.item.get();
        try {
            TestClient.join(WORLD);
            m.itemCounter.item.set("golden_apple");
            // After 10 ticks the numbers follow. The speed effect with amplifier 1 shows as level
            // 2, with 3725 − 10 = 3715 ticks shown as 3:05. Duration −1 shows as **:**. The
            // pearl's 20-tick cooldown is half gone, and the TNT's fuse of 60 has 50 ticks, 2.5 s,
            // left.
            Main.run("tick 10");
            has(texts(), "323", "1461", "Speed 2  3:05", "Fire Resistance  **:**", "Pots: 2", "Golden Apple: 15", "Ender Pearl  50%", "TNT  2.5s  4m");
            // An id that names no item and one that cannot be an id both give the same fallback
            // line.
            for (String bad : new String[] {"no_such_item", "Bad Id!"}) {
                m.itemCounter.item.set(bad);
                has(texts(), "Item: unknown");
            }
            // A namespaced id is accepted and counts the two bare splash potion entries.
            m.itemCounter.item.set("minecraft:splash_potion");
            has(texts(), "Splash Potion: 2");
            // Fifty more ticks use up both the fuse and the cooldown, so neither line may remain.
            Main.run("tick 50");
            List<String> t = texts();
            assertFalse(t.stream().anyMatch(s -> s.startsWith("TNT") || s.startsWith("Ender Pearl")), t::toString);
        } finally {
            m.itemCounter.item.set(item);
            off.run();
        }
    }

    /** J13: scale, background and font on every line; a module switched off loses its line. */
    @Test
    void hudStyleAndLines() {
        ModuleManager m = mods();
        Runnable off = on(m.coordinates);
        // The style that font 0 is expected to apply, taken from an empty text built with the HUD
        // font.
        Object inter = style(Ui.styled("", Ui.FONT));
        var st = m.hudStyle;
        double scale = st.scale.get();
        boolean bg = st.background.isOn();
        int font = st.font.index();
        try {
            TestClient.join(WORLD);
            st.scale.set(1.0);
            st.background.set(true);
            st.font.set(0);
            List<Draw> d = frame();
            Draw line = d.stream().filter(x -> x.text().startsWith("XYZ")).findFirst().orElseThrow();
            // At font 0 and scale 1 the line has no shadow and carries the HUD font style.
            assertEquals(new Draw(line.text(), 0xFFF2F5FA, false, 1, inter), line);
            // This translucent fill colour marks the line background, so its presence follows the
            // background switch.
            assertTrue(d.stream().anyMatch(x -> x.text().equals("#fill") && x.color() == 0x8C0A0D12));
            st.scale.set(2.0);
            st.background.set(false);
            st.font.set(1);
            d = frame();
            // Font 1 switches to the class_2583.field_24360 style with a shadow, and scale 2 shows
            // up in the matrix.
            assertEquals(new Draw(line.text(), 0xFFF2F5FA, true, 2, class_2583.field_24360),
                    d.stream().filter(x -> x.text().startsWith("XYZ")).findFirst().orElseThrow());
            assertFalse(d.stream().anyMatch(x -> x.text().equals("#fill") && x.color() == 0x8C0A0D12));
            m.coordinates.setEnabled(false);
            assertFalse(texts().stream().anyMatch(s -> s.startsWith("XYZ")));
        } finally {
            st.scale.set(scale);
            st.background.set(bg);
            st.font.set(font);
            off.run();
        }
    }

    /** J36: add here, nearest first with distance and arrow, remove nearest, the file read back; another dimension's are not here. */
    @Test
    void waypoints() throws Exception {
        Waypoints w = mods().waypoints;
        Runnable off = on(w);
        // A dimension name unique to each run keeps waypoints left in the config file by other
        // runs out of these lists.
        String dim = "wp" + System.nanoTime(), at = "{\"dimension\": \"" + dim + "\", \"player\": {\"x\": 0.5, \"z\": 0.5}}";
        try {
            TestClient.join(at);
            // addHere acts as a one-shot request that the next tick carries out, so it is set
            // again before each add.
            w.addHere.set(true);
            Main.run("tick");
            Main.run("pos 0.5 64 10.5");
            w.addHere.set(true);
            Main.run("tick");
            // Standing at z 4.5 leaves the two waypoints 4 and 6 blocks away, and the nearer one
            // must come first.
            Main.run("pos 0.5 64 4.5 0 0");
            List<String> lines = w.hudLines();
            assertEquals(2, lines.size());
            assertTrue(lines.get(0).matches("Waypoint \\d+  4m ↓") && lines.get(1).matches("Waypoint \\d+  6m ↑"), lines::toString);
            assertTrue(texts().containsAll(lines));
            // A fresh instance reads the config file, so equal lines show the file was written and
            // read back.
            assertEquals(lines, new Waypoints().hudLines());

            TestClient.join(at.replace(dim, dim + "b"));
            assertEquals(List.of(), w.hudLines());
            // Removing in the other dimension must not touch this dimension's two waypoints, as
            // the next lines check.
            w.removeNearest.set(true);
            Main.run("tick");
            TestClient.join(at);
            Main.run("pos 0.5 64 4.5 0 0");
            assertEquals(lines, w.hudLines());
            w.removeNearest.set(true);
            Main.run("tick");
            // After removing the nearest, only the 6 m waypoint is left in the file.
            assertEquals(List.of(lines.get(1)), new Waypoints().hudLines());

            // A file that does not read is kept aside, so adding a waypoint does not overwrite it.
            Files.writeString(Path.of("config", "abyss-waypoints.json"), "[{\"name\": \"Home\"");
            Waypoints unread = new Waypoints();
            unread.addHere.set(true);
            // onTick is called directly because this instance does not run as a module.
            unread.onTick();
            assertEquals("[{\"name\": \"Home\"", Files.readString(Path.of("config", "abyss-waypoints.json.bak")));
            // an entry written without its dimension is listed in none
            Files.writeString(Path.of("config", "abyss-waypoints.json"), "[{\"name\": \"Base\", \"x\": 1, \"y\": 64, \"z\": 1}]");
            assertEquals(List.of(), new Waypoints().hudLines());
        } finally {
            // The file and its backup are removed so later runs start without waypoints.
            off.run();
            Files.deleteIfExists(Path.of("config", "abyss-waypoints.json"));
            Files.deleteIfExists(Path.of("config", "abyss-waypoints.json.bak"));
        }
    }

    /** Direction's sectors (centred on each point, yaw wrapped) and World clock's hour and day. */
    @Test
    void directionSectorsAndWorldClock() {
        ModuleManager m = mods();
        class_310 mc = TestClient.join("{}");
        // Sectors are 45° wide and centred on each point, with yaw 0 as S. 22.4 stays S and 22.5
        // turns SW. The shown yaw is rounded and wrapped into −180 to 180, so 180 shows −180 and
        // 350 shows −10.
        String[][] yaw = {{"22.4", "S (22)"}, {"22.5", "SW (23)"}, {"-90", "E (-90)"}, {"180", "N (-180)"}, {"350", "S (-10)"}, {"-135", "NE (-135)"}};
        for (String[] c : yaw) {
            Main.run("pos 0 64 0 " + c[0] + " 0");
            assertEquals("Facing: " + c[1], m.direction.hudText());
        }
        // The rows fit a clock of (time + 6000) mod 24000 at 1000 ticks an hour, with day time /
        // 24000 + 1. So 13500 gives 19:30 and 18000 gives 00:00 still on Day 1, while 30000 gives
        // Day 2 12:00.
        long[] time = {0, 18000, 13500, 30000, 47999};
        String[] shown = {"Day 1  06:00", "Day 1  00:00", "Day 1  19:30", "Day 2  12:00", "Day 2  05:59"};
        for (int i = 0; i < time.length; i++) {
            mc.field_1687.properties.timeOfDay = time[i];
            assertEquals(shown[i], m.worldClock.hudText());
        }
    }
}
