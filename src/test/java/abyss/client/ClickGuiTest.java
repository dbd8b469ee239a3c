package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.gui.AbyssTitleScreen;
import abyss.client.gui.ClickGui;
import abyss.client.gui.Ui;
import abyss.client.module.Category;
import abyss.client.module.Module;
import abyss.client.module.ModuleManager;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The click GUI opened with Right Shift and used through the start's typed commands, in a 1000x470 window (GUI
 * scale 1): the panel's content column starts at (280, 65) and is 574 wide, so right-aligned buttons end at x 842.
 * Sidebar rows: Home y 59, Modules 87, Performance 115, Settings 143 (24 tall, x 138..254).
 */
class ClickGuiTest {
    private static final String WORLD = "{\"player\": {\"name\": \"Steve\"}}";
    private class_310 mc;
    private ModuleManager mm;
    private List<Boolean> states;
    private class_437 screenBefore;
    private boolean worldBefore;

    @BeforeEach
    void open() throws InterruptedException {
        mc = TestClient.start();
        screenBefore = mc.field_1755;
        worldBefore = mc.field_1724 != null;
        TestClient.join(WORLD);
        mm = AbyssClient.INSTANCE.getModules();
        states = states();
        Main.size(1000, 470);
        reopen();
    }

    @AfterEach
    void close() {
        if (!worldBefore) WorldFile.leave(mc);
        else if (mc.field_1724 == null) TestClient.join(WORLD);
        mc.method_1507(screenBefore);
        Main.size(854, 480);
        for (int i = 0; i < states.size(); i++) mm.getModules().get(i).setEnabled(states.get(i));
        mm.save();
    }

    private List<Boolean> states() { return mm.getModules().stream().map(Module::isEnabled).toList(); }

    /** Right Shift in game, then the 180 ms opening slide is waited out and a frame drawn, so clicks meet what is drawn. */
    private void reopen() throws InterruptedException {
        mc.method_1507(null);
        act("tick", "tap rshift");
        assertInstanceOf(ClickGui.class, mc.field_1755);
        Thread.sleep(200);
        Main.frame();
    }

    /** Typed commands, each followed by a frame as the game draws between inputs. */
    private static void act(String... commands) {
        for (String c : commands) {
            Main.run(c);
            Main.frame();
        }
    }

    /** J4: Esc, the close button and Right Shift (held over ticks) close it; opened from the main menu it goes back there; Right Shift just after leaving the title screen opens it. */
    @Test
    void closesByEscAndCloseButtonBackToTheParent() throws InterruptedException {
        act("tap esc");
        assertNull(mc.field_1755);
        reopen();
        act("tick", "press rshift", "tick 2", "release rshift", "tick");
        assertNull(mc.field_1755);
        reopen();
        act("click 850 32");
        assertNull(mc.field_1755);

        WorldFile.leave(mc);
        mc.method_1507(new class_442());
        class_437 menu = mc.field_1755;
        assertInstanceOf(AbyssTitleScreen.class, menu);
        Main.frame();
        act("click 987 21");
        assertInstanceOf(ClickGui.class, mc.field_1755);
        Thread.sleep(200);
        Main.frame();
        act("click 850 32");
        assertSame(menu, mc.field_1755);

        act("tick 3");
        TestClient.join(WORLD);
        act("tap rshift");
        assertInstanceOf(ClickGui.class, mc.field_1755);
    }

    /** J5: a quick switch toggles its module; Browse modules leads to the grid, whose first card is the first module. */
    @Test
    void homeQuickSwitchTogglesAndBrowseLeadsToModules() {
        boolean was = mm.fullbright.isEnabled();
        act("click 480 265");
        assertNotEquals(was, mm.fullbright.isEnabled());
        Module first = mm.getModules().get(0);
        was = first.isEnabled();
        act("click 302 137", "click 290 140");
        assertNotEquals(was, first.isEnabled());
    }

    /** J6: search by description, a category pill, Only on and scrolling each change which card a click lands on. */
    @Test
    void modulesPageSearchesFiltersScrollsAndToggles() throws InterruptedException {
        act("click 190 99", "click 300 78", "type chosen item", "click 290 140");
        assertTrue(mm.itemCounter.isEnabled());

        reopen();
        int pvp = 280 + Ui.width("All", Ui.BOLD) + 26 + Ui.width("HUD", Ui.BOLD) + 26 + 4;
        Module firstPvp = mm.getModules().stream().filter(m -> m.getCategory() == Category.PVP).findFirst().orElseThrow();
        boolean was = firstPvp.isEnabled();
        act("click 190 99", "click " + pvp + " 109", "click 290 140");
        assertNotEquals(was, firstPvp.isEnabled());

        Module firstOn = mm.getModules().stream().filter(Module::isEnabled).findFirst().orElseThrow();
        act("click 284 109", "click 815 78", "click 290 140", "click 815 78");
        assertFalse(firstOn.isEnabled());

        // Three notches scroll 108: the third row (modules 7 to 9) now starts at y 121, under the grid's top at 129.
        Module seventh = mm.getModules().get(6);
        was = seventh.isEnabled();
        act("scroll 500 300 -3", "tick 20", "click 290 140");
        assertNotEquals(was, seventh.isEnabled());
    }

    /** J7: HUD style's Enabled, slider click and drag (past both ends), choice and key bind, Item counter's text, Back. */
    @Test
    void moduleSettingsChangeTheModule() throws Exception {
        var style = mm.hudStyle;
        act("click 190 155", "click 300 116", "click 300 115");
        assertFalse(style.isEnabled());
        act("down 510 179");
        assertEquals(0.5, style.scale.get(), 1e-9);
        act("drag 600 179");
        assertTrue(style.scale.get() > 0.5 && style.scale.get() < 2);
        act("drag 990 179");
        assertEquals(2.0, style.scale.get(), 1e-9);
        act("drag 300 179", "up 300 179");
        assertEquals(0.5, style.scale.get(), 1e-9);
        act("click 838 211");
        assertEquals(1, style.font.index());
        act("click 838 243", "tap k");
        assertEquals(75, style.getKey());
        act("click 838 243", "tap delete");
        assertEquals(-1, style.getKey());
        act("click 838 211", "click 300 115", "click 284 76", "tap esc");
        assertNull(mc.field_1755);
        style.scale.set(1.0);

        reopen();
        act("click 190 99", "click 300 78", "type chosen item", "click 290 140 1", "click 838 147");
        for (int i = 0; i < 5; i++) act("tap backspace");
        act("type carrot", "tap enter", "type s");
        assertEquals("golden_carrot", mm.itemCounter.item.get());
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("abyss-launcher.json")).contains("golden_carrot"));
        mm.itemCounter.item.set("golden_apple");
    }

    /** J8: the HUD style row opens its settings; Reset turns every module off and saves that. */
    @Test
    void settingsPageOpensHudStyleAndResets() throws Exception {
        act("click 190 155", "click 300 116", "click 300 115");
        assertFalse(mm.hudStyle.isEnabled());
        act("click 284 76", "click 838 150");
        assertTrue(mm.getModules().stream().noneMatch(Module::isEnabled));
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("abyss-launcher.json"));
        assertFalse(saved.contains("\"enabled\": true"));
    }

    /**
     * A click on the edge two rows share acts on the lower one only; a card's part scrolled out of the grid can't be
     * clicked; Right Shift while a bind listens neither binds nor closes.
     */
    @Test
    void hitRules() throws InterruptedException {
        var style = mm.hudStyle;
        boolean background = style.background.isOn();
        act("click 190 155", "click 300 116", "click 300 131");
        assertTrue(style.isEnabled());
        assertNotEquals(background, style.background.isOn());
        style.background.set(background);

        act("click 838 243", "tap rshift");
        assertEquals(-1, style.getKey());
        assertInstanceOf(ClickGui.class, mc.field_1755);
        act("tap k");
        assertEquals(-1, style.getKey());

        reopen();
        act("click 190 99", "scroll 500 300 -3", "tick 20", "click 290 124");
        assertEquals(states, states());
    }
}
