package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.module.ModuleManager;
import abyss.client.module.Modules;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11631;
import net.minecraft.class_11635;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_5223;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J37-J54: the vanilla HUD pieces, chat, text, sound and packet hooks as the running client reaches them. */
class HudChatTest {
    static final String WORLD = "{\"player\": {\"name\": \"Steve\", \"health\": 4, \"effects\": [{\"id\": \"speed\"}]},"
            + " \"entities\": [{\"name\": \"Alex\"}], \"server\": {\"name\": \"Test\", \"address\": \"localhost:25570\"}}";

    static ModuleManager mods() { return AbyssClient.INSTANCE.getModules(); }

    /** A game frame (world, HUD pieces, the mod's HUD) as the game renderer draws it. */
    static BufferedImage frame() {
        class_310 mc = class_310.method_1551();
        BufferedImage img = new BufferedImage(mc.window.method_4489(), mc.window.method_4506(), BufferedImage.TYPE_INT_ARGB);
        mc.field_1773.method_3192(new class_332(img, mc.window.method_4495()), mc.tickCounter);
        return img;
    }

    /** Bounding box {x0, y0, x1, y1} of the pixels that differ, or null. */
    static int[] box(BufferedImage a, BufferedImage b) {
        int[] r = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int y = 0; y < a.getHeight(); y++) for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) {
            r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y); r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
        }
        return r[2] < 0 ? null : r;
    }

    /** The logged chat messages, newest first. */
    static List<String> chat() throws Exception {
        Field f = class_338.class.getDeclaredField("field_2061");
        f.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Object line : (List<?>) f.get(class_310.method_1551().inGameHud.chat)) {
            Field c = line.getClass().getDeclaredField("content");
            c.setAccessible(true);
            out.add(((class_2561) c.get(line)).getString());
        }
        return out;
    }

    static class_2561 lit(String s) { return class_2561.method_43470(s); }

    /** J37-J40: scoreboard, boss bars, titles and the held tab list are hidden, or scaled and moved about their anchor. */
    @Test
    void hudPiecesHideScaleAndMove() {
        class_310 mc = TestClient.join(WORLD);
        class_329 hud = mc.inGameHud;
        List<Consumer<Boolean>> show = List.of(
                on -> { hud.sidebar.clear(); if (on) hud.sidebar.addAll(List.of(lit("Kills"), lit("Steve 3"))); },
                on -> { hud.bossBars.clear(); if (on) hud.bossBars.add(lit("Dragon")); },
                on -> hud.title = on ? lit("Round 1") : null,
                on -> mc.window.setKey(GLFW.GLFW_KEY_TAB, on));
        Modules.HudPiece[] pieces = {mods().hideScoreboard, mods().hideBossBars, mods().hideTitles, mods().compactTab};
        float[][] anchor = {{1, .5f}, {.5f, 0}, {.5f, .5f}, {.5f, 0}};
        for (int i = 0; i < 4; i++) {
            Modules.HudPiece p = pieces[i];
            boolean hide = p.hide.isOn();
            double scale = p.scale.get();
            p.setEnabled(false);
            show.get(i).accept(false);
            BufferedImage base = frame();
            show.get(i).accept(true);
            int[] v = box(base, frame());
            assertNotNull(v, p.getName());
            p.setEnabled(true);
            p.hide.set(true);
            assertNull(box(base, frame()), p.getName());
            p.hide.set(false);
            p.scale.set(0.5);
            p.offsetX.set(-10.0);
            p.offsetY.set(6.0);
            int[] b = box(base, frame());
            for (int k = 0; k < 4; k++) {
                float a = k % 2 == 0 ? base.getWidth() * anchor[i][0] : base.getHeight() * anchor[i][1];
                assertEquals((v[k] - a) * 0.5 + a + (k % 2 == 0 ? -20 : 12), b[k], 4, p.getName() + " " + k);
            }
            p.setEnabled(false);
            p.hide.set(hide);
            p.scale.set(scale);
            p.offsetX.set(0.0);
            p.offsetY.set(0.0);
            show.get(i).accept(false);
        }
    }

    /** J41: Potion status hides the vanilla effect icons unless its Hide Vanilla Icons is off. */
    @Test
    void potionStatusHidesVanillaIcons() {
        TestClient.join(WORLD);
        Modules.PotionHud p = mods().potionHud;
        int x = frame().getWidth() - 40, grey = 0xFF6E6E6E;
        assertEquals(grey, frame().getRGB(x, 20));
        p.setEnabled(true);
        assertNotEquals(grey, frame().getRGB(x, 20));
        p.hideVanilla.set(false);
        assertEquals(grey, frame().getRGB(x, 20));
        p.hideVanilla.set(true);
        p.setEnabled(false);
    }

    /** J42: the module's crosshair (with its centre gap) replaces the vanilla one. */
    @Test
    void crosshairReplacesVanilla() {
        TestClient.join(WORLD);
        BufferedImage off = frame();
        int cx = off.getWidth() / 2 - 1, cy = off.getHeight() / 2 - 2;
        assertEquals(-1, off.getRGB(cx, cy));
        mods().crosshair.setEnabled(true);
        BufferedImage on = frame();
        mods().crosshair.setEnabled(false);
        assertNotEquals(-1, on.getRGB(cx, cy));
        assertEquals(-1, on.getRGB(cx + 1, cy - 10));
    }

    /** J43 and J45: low health tints the edges red; Clean edges drops the vignette. */
    @Test
    void lowHealthAndCleanEdges() {
        class_310 mc = TestClient.join(WORLD);
        BufferedImage off = frame();
        mods().lowHealth.setEnabled(true);
        assertTrue((frame().getRGB(2, 200) >> 16 & 255) > (off.getRGB(2, 200) >> 16 & 255) + 10);
        mc.field_1724.health = 20;
        assertEquals(off.getRGB(2, 200), frame().getRGB(2, 200));
        mods().lowHealth.setEnabled(false);
        mods().cleanVignette.setEnabled(true);
        assertEquals(0xFF78A7FF, frame().getRGB(0, 0));
        mods().cleanVignette.setEnabled(false);
        assertNotEquals(0xFF78A7FF, frame().getRGB(0, 0));
    }

    static int selectionX() {
        BufferedImage f = frame();
        for (int x = 0; x < f.getWidth(); x++) if (f.getRGB(x, f.getHeight() - 46) == -1) return x;
        return -1;
    }

    /** J44: the hotbar highlight slides toward a newly picked slot instead of jumping. */
    @Test
    void smoothHotbarSlides() throws Exception {
        TestClient.join(WORLD);
        Main.run("tap 1");
        int first = selectionX();
        Main.run("tap 9");
        assertEquals(first + 320, selectionX());
        mods().smoothHotbar.setEnabled(true);
        Main.run("tap 1");
        selectionX();
        Main.run("tap 9");
        Thread.sleep(20);
        int x = selectionX();
        assertTrue(x > first && x < first + 320, "x " + x);
        mods().smoothHotbar.setEnabled(false);
    }

    /** J46: timestamps, only identical repeats stacked, the history length, and the chat kept on leaving. */
    @Test
    void betterChatStampsStacksAndKeeps() throws Exception {
        TestClient.join(WORLD);
        Modules.BetterChat c = mods().betterChat;
        c.setEnabled(true);
        for (String s : new String[] {"a", "b", "a", "a", "a"}) Main.run("chat " + s);
        List<String> log = chat();
        assertTrue(log.get(0).matches("\\[\\d\\d:\\d\\d] a x3"), log.get(0));
        // the stamp is grey, the message keeps its own (white) colour
        BufferedImage before = frame();
        Main.run("chat HHHH");
        BufferedImage after = frame();
        int[] b = box(before, after);
        int brightest = 0;
        for (int y = b[1]; y <= b[3]; y++) for (int x = b[0]; x <= b[2]; x++) brightest = Math.max(brightest, after.getRGB(x, y) >> 16 & 0xFF);
        assertTrue(brightest > 0xC0, "brightest " + brightest);
        assertEquals(List.of("b", "a"), log.subList(1, 3).stream().map(s -> s.substring(8)).toList());
        for (int i = 0; i < 150; i++) Main.run("chat line " + i);
        assertTrue(chat().size() >= 150);
        Main.run("disconnect");
        assertTrue(chat().size() >= 150);
        c.setEnabled(false);
        TestClient.join(WORLD);
        Main.run("chat z");
        assertEquals(100, chat().size());
        // a message that came while off is not taken for the earlier copy of a repeat
        c.setEnabled(true);
        Main.run("chat line 149");
        assertEquals("z", chat().get(1));
        c.setEnabled(false);
        Main.run("disconnect");
        assertEquals(0, chat().size());
        TestClient.join(WORLD);
    }

    /** J47: a message naming a listed player gets that player's head; one naming nobody does not. */
    @Test
    void chatHeadsMarkTheSender() throws Exception {
        class_310 mc = TestClient.join(WORLD);
        boolean was = mods().chatHeads.isEnabled();
        mods().chatHeads.setEnabled(true);
        Main.run("chat Alex: hi");
        Main.run("chat Alexa: hi");
        assertEquals(List.of("Alexa: hi", " Alex: hi"), chat().subList(0, 2));
        mods().chatHeads.setEnabled(false);
        Main.run("chat Alex: hi");
        assertEquals("Alex: hi", chat().get(0));
        mods().chatHeads.setEnabled(was);
    }

    static String visit(String s) {
        StringBuilder b = new StringBuilder();
        class_5223.method_27473(s, 0, class_2583.field_24360, class_2583.field_24360, (i, st, cp) -> b.appendCodePoint(cp) != null);
        class_5223.method_27478(s, class_2583.field_24360, (i, st, cp) -> b.appendCodePoint(cp) != null);
        return b.toString();
    }

    /** J48: the signed-in player's name is replaced in drawn text; an empty name replaces nothing. */
    @Test
    void nickHiderReplacesTheOwnName() {
        class_310 mc = TestClient.join(WORLD);
        Modules.NickHider n = mods().nickHider;
        n.setEnabled(true);
        n.nickname.set("Ghost");
        assertEquals("Ghost hiih tsohGc§", visit("§cSteve hi"));
        assertEquals(mc.field_1772.method_1727("Ghost"), mc.field_1772.method_27525(lit("Steve")));
        mc.session = new class_320("");
        assertEquals("abba", visit("ab"));
        n.setEnabled(false);
        n.nickname.set("Player");
        TestClient.join(WORLD);
    }

    /** J49: Streamer mode hides its readouts and holds the debug entries it names off until switched off. */
    @Test
    void streamerModeHidesReadoutsAndDebugEntries() {
        class_310 mc = TestClient.join(WORLD);
        var coords = mods().coordinates;
        boolean was = coords.isEnabled();
        coords.setEnabled(false);
        BufferedImage without = frame();
        coords.setEnabled(true);
        mc.field_61504.method_72767(class_11631.field_61564, class_11635.field_61593);
        mods().streamerMode.setEnabled(true);
        Main.tick();
        assertNull(box(without, frame()));
        assertEquals(class_11635.field_61595, mc.field_61504.method_72766(class_11631.field_61564));
        mods().streamerMode.setEnabled(false);
        assertEquals(class_11635.field_61593, mc.field_61504.method_72766(class_11631.field_61564));
        mc.field_61504.method_72767(class_11631.field_61564, class_11635.field_61595);
        coords.setEnabled(was);
    }

    /** J50: Quick action's key sends its message or command; a whitespace-only message sends nothing. */
    @Test
    void quickActionSends() {
        class_310 mc = TestClient.join(WORLD);
        Modules.QuickAction q = mods().quickAction;
        q.setKey(GLFW.GLFW_KEY_U);
        for (String m : new String[] {"/spawn", "   ", "gg"}) {
            q.message.set(m);
            Main.run("tap u");
            Main.tick();
        }
        assertEquals(List.of("/spawn", "gg"), mc.method_1562().sent);
        q.setKey(-1);
    }

    /** J51: totem pops are counted from the entity status and announced; a new world starts the counts afresh. */
    @Test
    void totemPopsCountedAndAnnounced() throws Exception {
        class_310 mc = TestClient.join(WORLD);
        var t = mods().totemPops;
        t.setEnabled(true);
        Main.tick();
        class_1297 alex = mc.field_1687.entities.get(1);
        Main.run("status " + alex.id + " 35");
        Main.run("status " + alex.id + " 35");
        assertEquals(2, t.popsOf(alex.uuid));
        assertTrue(chat().get(0).endsWith("[Abyss] Alex popped 2 totems"), chat().get(0));
        TestClient.join(WORLD);
        Main.tick();
        assertEquals(0, t.popsOf(alex.uuid));
        t.setEnabled(false);
    }

    static String lastSound() {
        var e = class_310.method_1551().method_1483().system.played.peekLast();
        return e == null ? null : e.getKey().method_4775().method_12832() + " " + e.getValue();
    }

    /** J52 and J53: a click plays the click sound at the set volume; the mixer scales the sounds it names. */
    @Test
    void clickSoundsAndMixer() {
        TestClient.join(WORLD);
        mods().clickSounds.setEnabled(true);
        Main.run("down 10 10");
        Main.tick();
        Main.run("up 10 10");
        mods().clickSounds.setEnabled(false);
        assertEquals("ui.button.click 0.4", lastSound());
        Main.run("sound block.portal.ambient");
        assertEquals("block.portal.ambient 1.0", lastSound());
        mods().soundMixer.setEnabled(true);
        Main.run("sound block.portal.ambient");
        assertEquals("block.portal.ambient 0.3", lastSound());
        Main.run("sound entity.player.hurt 0.5");
        assertEquals("entity.player.hurt 0.5", lastSound());
        mods().soundMixer.setEnabled(false);
    }

    /** J54: after a disconnect the last server is joined again once the delay has passed; another screen cancels it. */
    @Test
    void autoReconnectRejoinsTheLastServer() throws Exception {
        class_310 mc = TestClient.join(WORLD);
        var m = mods().autoReconnect;
        m.setEnabled(true);
        m.delay.set(1.0);
        Main.tick();
        Main.run("disconnect");
        Main.tick();
        Thread.sleep(600);
        mc.method_1507(new class_442());
        Main.tick();
        mc.method_1507(new class_419(new class_442(), lit(""), lit("")));
        Main.tick();
        Thread.sleep(600);
        Main.tick();
        assertInstanceOf(class_419.class, mc.field_1755);
        Thread.sleep(500);
        Main.tick();
        assertInstanceOf(class_412.class, mc.field_1755);
        m.setEnabled(false);
        m.delay.set(5.0);
        mc.method_1507(null);
    }
}
