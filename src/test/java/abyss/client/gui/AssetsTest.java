/*
 * Checks that the resources the mod names are present under /assets. Each font identifier must
 * point to a ttf provider whose file loads with family Inter, and each named texture must exist.
 * The title screen and ClickGui are then drawn, and no abyss identifier may end up in the texture
 * manager's missing list. Last, every enabled pairing of colour grade preset and blur strength
 * must set a post effect whose JSON exists, and the pairings must give 23 different ids.
 */
package abyss.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.AbyssClient;
import abyss.client.TestClient;
import abyss.client.module.ModuleManager;
import abyss.client.render.GlowFx;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Font;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldFile;

import org.junit.jupiter.api.Test;

class AssetsTest {

    private static InputStream asset(String kind, class_2960 id, String ext) {
        // The path is /assets/, then method_12836(), then /, then kind, then method_12832(), then
        // ext; kind "font/" with ".json" gives /assets/<first>/font/<second>.json.
        return AssetsTest.class.getResourceAsStream("/assets/" + id.method_12836() + "/" + kind + id.method_12832() + ext);
    }

    private static JsonObject parses(String kind, class_2960 id) throws Exception {
        try (InputStream in = asset(kind, id, ".json")) {
            // A missing resource fails here with the identifier in the message. A top-level value
            // that is not an object makes getAsJsonObject throw.
            assertNotNull(in, kind + id + " is not in the jar");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void everyIdentifierTheModNamesIsInTheJar() throws Exception {
        class_310 mc = TestClient.start();
        for (class_2960 font : List.of(Ui.FONT, Ui.BOLD, Ui.TITLE, constant(AbyssTitleScreen.class, "WORDMARK"),
                constant(abyss.client.module.Lyrics.class, "SKY_FONT"))) {
            // each font is a ttf provider whose file is in the jar and loads as a font
            JsonObject provider = parses("font/", font).getAsJsonArray("providers").get(0).getAsJsonObject();
            // Only the first provider is checked.
            assertEquals("ttf", provider.get("type").getAsString());
            // The file string is looked up with an empty extension, so it must carry its own.
            try (InputStream in = asset("font/", class_2960.method_12829(provider.get("file").getAsString()), "")) {
                assertNotNull(in, font + " names a file that is not in the jar");
                assertEquals("Inter", Font.createFont(Font.TRUETYPE_FONT, in).getFamily());
            }
        }
        for (class_2960 tex : List.of(Ui.LOGO_TILE, Ui.LOGO_MARK, GlowFx.GLOW)) {
            // An empty kind and extension mean the identifier's path must be the full path inside
            // its namespace.
            try (InputStream in = asset("", tex, "")) { assertNotNull(in, tex + " is not in the jar"); }
        }

        // the menu (both panels) and the click GUI ask for their textures as they draw
        mc.method_1507(new class_442());
        Main.frame();
        Thread.sleep(900);
        Main.frame();
        Main.run("click 30 62");
        Thread.sleep(500);
        Main.frame();
        Main.run("click 30 82");
        Thread.sleep(500);
        Main.frame();
        mc.method_1507(new ClickGui());
        Main.frame();
        mc.method_1507(null);
        // Each abyss-namespace identifier recorded as missing fails the test and is listed in the
        // message.
        assertTrue(mc.method_1531().missing.stream().noneMatch(id -> id.method_12836().equals("abyss")), "missing: " + mc.method_1531().missing);

        // every colour grade with every blur strength sets a post effect the jar defines
        Path world = Files.createTempFile("world", ".json");
        // An empty JSON object serves as the world that the loop ticks in; WorldFile.leave ends
        // it.
        Files.writeString(world, "{}");
        WorldFile.join(mc, world);
        ModuleManager mm = AbyssClient.INSTANCE.getModules();
        int look = mm.colorGrade.preset.index(), strength = mm.motionBlur.strength.index();
        Set<class_2960> effects = new HashSet<>();
        // g runs -1 to 4 and b runs -1 to 2, with -1 meaning the module is off. That gives 24
        // pairs, and skipping both-off leaves 23, so every enabled pair must set a different
        // effect.
        for (int g = -1; g < 5; g++) {
            for (int b = -1; b < 3; b++) {
                mm.colorGrade.setEnabled(g >= 0);
                mm.motionBlur.setEnabled(b >= 0);
                while (g >= 0 && mm.colorGrade.preset.index() != g) mm.colorGrade.preset.cycle();
                while (b >= 0 && mm.motionBlur.strength.index() != b) mm.motionBlur.strength.cycle();
                // A tick runs before the effect id is read, so the modules' new state has been
                // applied.
                Main.tick();
                class_2960 fx = mc.field_1773.method_62906();
                if (g < 0 && b < 0) continue;
                parses("post_effect/", fx);
                effects.add(fx);
            }
        }
        assertEquals(23, effects.size());
        mm.colorGrade.setEnabled(false);
        mm.motionBlur.setEnabled(false);
        while (mm.colorGrade.preset.index() != look) mm.colorGrade.preset.cycle();
        while (mm.motionBlur.strength.index() != strength) mm.motionBlur.strength.cycle();
        // Ticks once more so that the restored off state applies before the world is left.
        Main.tick();
        WorldFile.leave(mc);
    }

    private static class_2960 constant(Class<?> owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields that owner itself declares. setAccessible allows
        // private ones, and get(null) requires the field to be static.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (class_2960) f.get(null);
    }
}
