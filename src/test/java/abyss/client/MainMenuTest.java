/*
 * Drives the custom title screen only through simulated clicks and key taps, and checks the
 * screens it opens and the files it changes. Helpers wrap the shared steps. menu() leaves any
 * world and reinstalls the title screen. click() sends a click and draws a frame. until() ticks
 * and draws until a condition holds. settle() waits for the asynchronous world list. Tests point
 * the client at temporary saves folders or a servers.json in the working directory, and restore
 * the client's storage, running flag and screen in finally blocks. Coordinates follow the layout
 * in the class comment.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.gui.AbyssTitleScreen;
import abyss.client.gui.ClickGui;
import abyss.client.module.Module;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_410;
import net.minecraft.class_412;
import net.minecraft.class_420;
import net.minecraft.class_422;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_4189;
import net.minecraft.class_4325;
import net.minecraft.class_442;
import net.minecraft.class_445;
import net.minecraft.class_524;
import net.minecraft.class_525;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_642.class_9083;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldFile;
import net.minecraft.server.GameServer;

import org.junit.jupiter.api.Test;

/** J9-J12 through the menu's own input. The window is 427x240 GUI units: rail items from y 54 every 20, panel rows from y 86 every 46. */
class MainMenuTest {

    /** J9: the vanilla title screen is swapped while the module is on; off, or after a drawing failure, it stays. */
    @Test
    void titleScreenIsSwappedWhileOn() {
        class_310 mc = TestClient.start();
        Module title = AbyssClient.INSTANCE.getModules().abyssTitle;
        AbyssTitleScreen menu = menu(mc);
        title.setEnabled(false);
        // With the module off, setting a class_442 screen must leave that exact class in place.
        mc.method_1507(new class_442());
        assertSame(class_442.class, mc.field_1755.getClass());
        title.setEnabled(true);
        // Drawing with a null context is what sets the broken flag in this test. The screen is
        // still class_442 afterwards.
        menu.method_25394(null, 0, 0, 0);
        assertTrue(AbyssTitleScreen.broken);
        assertSame(class_442.class, mc.field_1755.getClass());
        // The static flag is reset and the menu reinstalled, so later tests get the custom screen
        // again.
        AbyssTitleScreen.broken = false;
        menu(mc);
    }

    /** J10: worlds from the saves folder; create, a single click selects, a double click plays, edit, delete after confirm (cancel keeps it). */
    @Test
    void singleplayerActsOnTheSavesFolder() throws Exception {
        class_310 mc = TestClient.start();
        class_32 before = mc.levelStorage;
        Path saves = Files.createTempDirectory("saves");
        // The client's storage is pointed at an empty temporary folder, so only the one world
        // written below exists.
        mc.levelStorage = new class_32(saves);
        Files.createDirectories(saves.resolve("old"));
        Files.writeString(saves.resolve("old/level.json"), "{\"name\": \"Old\", \"lastPlayed\": 1, \"version\": \"1.21.9\", \"player\": {\"name\": \"Alex\"}}");
        try {
            menu(mc);
            // y 64 is the first rail item, and the panel lists the saves once settle() sees
            // loading end.
            click(60, 64);
            settle();
            click(384, 60);
            assertInstanceOf(class_525.class, mc.field_1755);
            Main.run("type 2");
            // Enter confirms the creation screen, and the typed 2 ends up in the folder name New
            // World2.
            Main.run("tap enter");
            settle();
            Path made = saves.resolve("New World2/level.json");
            assertTrue(Files.exists(made));

            // The pause keeps this single click from pairing with earlier clicks as a double
            // click. So the row is only selected and no world opens.
            Thread.sleep(300);
            click(250, 100);
            assertNull(mc.field_1687);
            // y 200 holds the row action buttons: edit at x 210 and delete at x 270.
            click(210, 200);
            assertInstanceOf(class_524.class, mc.field_1755);
            Main.run("type X");
            Main.run("tap enter");
            settle();
            assertEquals("New World2X", json(made).get("name").getAsString());

            click(270, 200);
            assertInstanceOf(class_410.class, mc.field_1755);
            // Escaping the confirm screen must keep the world on disk, while Enter must delete its
            // whole folder.
            Main.run("tap esc");
            assertTrue(Files.exists(made));
            click(270, 200);
            Main.run("tap enter");
            settle();
            assertFalse(Files.exists(made.getParent()));

            Thread.sleep(300);
            // Two clicks on the same row, the first without a frame in between, make the double
            // click that plays the remaining world.
            Main.run("click 250 100");
            click(250, 100);
            assertEquals("Alex", mc.field_1724.name);
            assertTrue(mc.method_1542());
        } finally {
            // The original storage is restored so other tests see the normal saves folder.
            mc.levelStorage = before;
            menu(mc);
        }
    }

    /** J11: saved servers pinged for real (an unreachable one marked), add, edit, delete, join, direct connect. */
    @Test
    void multiplayerPingsJoinsAndKeepsTheList() throws Exception {
        class_310 mc = TestClient.start();
        Path file = Path.of("servers.json");
        int dead;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        // That gives a reliably unreachable address.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // The server answers pings with this message and player limit, and places a joining player
        // at x 5.
        try (GameServer server = new GameServer(0, JsonParser.parseString("{\"server\": {\"motd\": \"Hi\", \"maxPlayers\": 7}, \"player\": {\"x\": 5}}").getAsJsonObject())) {
            String live = "127.0.0.1:" + server.port();
            Files.writeString(file, "[{\"name\": \"Live\", \"address\": \"" + live + "\"}, {\"name\": \"Dead\", \"address\": \"127.0.0.1:" + dead + "\"}]");
            AbyssTitleScreen menu = menu(mc);
            click(60, 84);
            class_641 list = servers(menu);
            // Both entries must leave the field_47881 status before their results are checked.
            until(() -> list.method_2982(0).method_55825() != class_9083.field_47881 && list.method_2982(1).method_55825() != class_9083.field_47881);
            class_642 up = list.method_2982(0);
            assertEquals(class_9083.field_47884, up.method_55825());
            assertEquals("Hi", up.field_3757.getString());
            assertEquals(new class_642.Players(7, 0), up.field_41861);
            assertTrue(up.field_3758 >= 0);
            assertEquals(class_9083.field_47882, list.method_2982(1).method_55825());
            // Pings under way when the options screen opens start again when the menu comes back.
            Main.run("press f5");
            Main.run("release f5");
            click(60, 144);
            Main.run("tap esc");
            class_641 back = servers(menu);
            until(() -> back.method_2982(0).method_55825() == class_9083.field_47884);

            click(324, 60);
            assertInstanceOf(class_422.class, mc.field_1755);
            // Tab moves focus from the name field to the address field before the address is
            // typed.
            Main.run("tap tab");
            Main.run("type " + live);
            Main.run("tap enter");
            assertEquals(3, JsonParser.parseString(Files.readString(file)).getAsJsonArray().size());
            // y 146 falls in the second panel row, which holds the unreachable entry.
            click(250, 146);
            click(210, 200);
            Main.run("type 2");
            Main.run("tap enter");
            assertEquals("Dead2", servers(menu).method_2982(1).field_3752);
            click(270, 200);
            Main.run("tap enter");
            assertEquals(2, servers(menu).method_2984());
            // The file must keep the live address and no longer name the deleted entry.
            assertTrue(Files.readString(file).contains(live) && !Files.readString(file).contains("Dead"));

            // The pause separates this double click from the earlier clicks.
            Thread.sleep(300);
            Main.run("click 250 100");
            click(250, 100);
            until(() -> mc.field_1687 != null);
            assertEquals("Live", mc.method_1558().field_3752);
            // The position comes from the server's own world JSON, which shows the join reached
            // that server.
            assertEquals(5.0, mc.field_1724.x);
            assertFalse(mc.method_1542());

            menu(mc);
            click(60, 84);
            click(354, 60);
            assertInstanceOf(class_420.class, mc.field_1755);
            Main.run("type " + live);
            // Pressed without a tick, as the connection may finish within the tick a tap runs.
            Main.run("press enter");
            assertInstanceOf(class_412.class, mc.field_1755);
            Main.run("release enter");
            until(() -> mc.field_1687 != null);
            assertEquals(live, mc.method_1558().field_3761);
            // A direct connect must not add an entry to the saved list.
            assertEquals(2, JsonParser.parseString(Files.readString(file)).getAsJsonArray().size());
        } finally {
            Files.deleteIfExists(file);
            menu(mc);
        }
    }

    /** J12: each rail, corner and footer entry opens its screen and Esc comes back; a wordmark click kicks the letters; Quit stops. */
    @Test
    void railEntriesOpenTheirScreensAndQuitStops() throws Exception {
        class_310 mc = TestClient.start();
        AbyssTitleScreen menu = menu(mc);
        // Each row gives a click position and the screen class expected there. Rail items, the
        // top-right corner and footer entries are covered.
        Object[][] entries = {{60, 104, class_4325.class}, {60, 124, ClickGui.class}, {60, 144, class_429.class}, {410, 20, ClickGui.class},
                {40, 212, class_426.class}, {100, 212, class_4189.class}, {150, 212, class_445.class}};
        for (Object[] e : entries) {
            click((int) e[0], (int) e[1]);
            assertInstanceOf((Class<?>) e[2], mc.field_1755);
            Main.run("tap esc");
            // Esc must return the very same menu instance, not a new one.
            assertSame(menu, mc.field_1755);
            Main.frame();
        }

        menu = menu(mc);
        // The timed letter kick (first after 6 s) is held off so that only the pointer moves letters here.
        Field nextKick = AbyssTitleScreen.class.getDeclaredField("nextKick");
        nextKick.setAccessible(true);
        nextKick.setDouble(menu, Double.MAX_VALUE);
        // The pointer is moved off the wordmark and 70 frames over about 3.5 s let the letters
        // come to rest before measuring.
        Main.run("move 5 5");
        for (int i = 0; i < 70; i++) {
            Main.frame();
            Thread.sleep(50);
        }
        int rest = wordmarkTop(Main.frame());
        Main.run("move 293 152");
        Thread.sleep(50);
        // Hovering alone may move the letter tops by at most one pixel.
        assertTrue(Math.abs(rest - wordmarkTop(Main.frame())) <= 1);
        Main.run("click 293 152");
        Thread.sleep(60);
        // A click must lift the letters more than 8 pixels above their resting row.
        assertTrue(wordmarkTop(Main.frame()) < rest - 8);

        click(60, 164);
        // Quit clears the running flag, which is set back so the shared client stays usable.
        assertFalse(mc.running);
        mc.running = true;
    }

    /** A list row hits only inside the panel's viewport: the part of a row drawn below it does not select. */
    @Test
    void rowHitsStopAtTheViewport() throws Exception {
        class_310 mc = TestClient.start();
        class_32 before = mc.levelStorage;
        Path saves = Files.createTempDirectory("saves");
        mc.levelStorage = new class_32(saves);
        for (String w : new String[] {"a", "b", "c"}) {
            Files.createDirectories(saves.resolve(w));
            // lastPlayed is each name's character code, 97 to 99. The test expects world a, the
            // oldest, in the third row.
            Files.writeString(saves.resolve(w + "/level.json"), "{\"lastPlayed\": " + (int) w.charAt(0) + ", \"version\": \"1.21.9\", \"player\": {\"name\": \"" + w + "\"}}");
        }
        try {
            menu(mc);
            click(60, 64);
            settle();
            // y 185 lies inside the third row, which spans y 178 to 224, but below the visible
            // part of the list. So the click selects nothing and Enter plays nothing.
            click(250, 185);
            Main.run("tap enter");
            assertNull(mc.field_1687);
            // y 181 is in the same row but inside the viewport, so Enter plays world a.
            click(250, 181);
            Main.run("tap enter");
            assertEquals("a", mc.field_1724.name);
        } finally {
            mc.levelStorage = before;
            menu(mc);
        }
    }

    /** Out of any world, the title screen as the game sets it. */
    private static AbyssTitleScreen menu(class_310 mc) {
        // The cast fails unless the title module is on, since the custom screen replaces the one
        // set here.
        WorldFile.leave(mc);
        mc.method_1507(new class_442());
        Main.frame();
        return (AbyssTitleScreen) mc.field_1755;
    }

    private static void click(int x, int y) {
        Main.run("click " + x + " " + y);
        // The frame after the click lets the screen react before the caller checks it.
        Main.frame();
    }

    /** Lets the worlds load off-thread (a tick hands them over) and a frame lays out the panel. */
    private static void settle() throws Exception {
        Field f = AbyssTitleScreen.class.getDeclaredField("loadingWorlds");
        f.setAccessible(true);
        until(() -> {
            try {
                // The flag is read from whatever screen is current, which must be the title screen
                // here.
                return !f.getBoolean(Main.mc.field_1755);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // One more frame lays out the panel from the loaded worlds.
        Main.frame();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of tick, frame and a 20 ms pause, roughly 5 s, before the final check
        // fails with the current screen named.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Main.tick();
            Main.frame();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean(), () -> "screen " + Main.mc.field_1755);
    }

    private static class_641 servers(AbyssTitleScreen menu) throws ReflectiveOperationException {
        // The server list is read from the screen's private field, since the test has no other way
        // to reach it.
        Field f = AbyssTitleScreen.class.getDeclaredField("servers");
        f.setAccessible(true);
        return (class_641) f.get(menu);
    }

    private static JsonObject json(Path p) throws Exception {
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
    }

    /** The highest pixel row of the wordmark's letters (bright on the dark field), in window pixels. */
    private static int wordmarkTop(BufferedImage img) {
        for (int y = 60; y < 320; y++) {
            for (int x = 500; x < 680; x++) {
                int c = img.getRGB(x, y);
                // A pixel counts as a letter when its red, green and blue add up to more than 300.
                // The scan covers window pixels x 500 to 679 and y 60 to 319, and returns 320 when
                // nothing is bright.
                if (((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255) > 300) return y;
            }
        }
        return 320;
    }
}
