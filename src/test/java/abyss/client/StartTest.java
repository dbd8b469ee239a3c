/*
 * Checks start-up and module state. Booting must install the mod and apply every mixin listed in
 * abyss.mixins.json. Stopping must write abyss-launcher.json, which a fresh ModuleManager then
 * reads back. Bound keys must toggle their modules. The client is shared through TestClient, so
 * the tests reset the keys they bind and save afterwards.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.gui.AbyssTitleScreen;
import abyss.client.gui.ClickGui;
import abyss.client.module.Module;
import abyss.client.module.ModuleManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class StartTest {

    /** J1: the entrypoint ran, the title screen was swapped, and every mixin of the config is in its target. */
    @Test
    void loadsWithEveryMixinApplied() throws Exception {
        // TestClient boots once per JVM, so this may return a client another test has already
        // used.
        class_310 mc = TestClient.start();
        assertNotNull(AbyssClient.INSTANCE);
        assertTrue(AbyssClient.INSTANCE.getModules().getModules().size() > 100);
        // The title screen is checked only while field_1724 is null; a client left in a world by
        // another test skips the check.
        if (mc.field_1724 == null) assertInstanceOf(AbyssTitleScreen.class, mc.field_1755);
        // audit() has the mixin environment apply every pending mixin, so the reflection below
        // sees all targets.
        MixinEnvironment.getCurrentEnvironment().audit();

        JsonObject config;
        try (InputStream in = getClass().getResourceAsStream("/abyss.mixins.json")) {
            config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
        // The client list must hold exactly 31 names.
        assertEquals(31, config.getAsJsonArray("client").size());
        for (var name : config.getAsJsonArray("client")) {
            String mixin = "abyss.client.mixin." + name.getAsString();
            // The target comes from the mixin's own class bytes in internal form, such as a/b/C,
            // turned into a binary name for Class.forName.
            Class<?> target = Class.forName(targetOf(mixin).replace('/', '.'));
            // The mixin counts as applied if its target now implements it, or, below, if any
            // declared method carries @MixinMerged naming it.
            boolean applied = target.getInterfaces().length > 0 && List.of(target.getInterfaces()).stream().anyMatch(i -> i.getName().equals(mixin));
            for (Method m : target.getDeclaredMethods()) {
                MixinMerged merged = m.getAnnotation(MixinMerged.class);
                if (merged != null && merged.mixin().equals(mixin)) applied = true;
            }
            assertTrue(applied, mixin + " is not in " + target.getName());
        }
    }

    private static String targetOf(String mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = StartTest.class.getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
            // SKIP_CODE, since only annotations are needed.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        // @Mixin is kept in the class file but not at run time, so it sits among the invisible
        // annotations.
        for (AnnotationNode a : node.invisibleAnnotations) {
            // values alternates names and values, so index 1 is the first attribute's value, a
            // list of Types; only the first target is returned.
            if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return ((Type) ((List<?>) a.values.get(1)).get(0)).getInternalName();
        }
        throw new AssertionError("no @Mixin on " + mixin);
    }

    /** J2: stopping saves every module's state; a new manager loads it; a malformed file leaves defaults. */
    @Test
    void configIsSavedOnStopAndLoadedAtStart() throws Exception {
        TestClient.start();
        ModuleManager modules = AbyssClient.INSTANCE.getModules();
        modules.coordinates.setEnabled(true);
        modules.coordinates.setKey(75);
        modules.hudStyle.scale.set(1.5);
        // Stopping the client triggers the save that is checked below.
        Main.stop();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("abyss-launcher.json");
        assertTrue(Files.exists(file));

        // A separate manager reads the same file, independent of the running one.
        ModuleManager next = new ModuleManager();
        next.load();
        assertTrue(next.coordinates.isEnabled());
        assertEquals(75, next.coordinates.getKey());
        assertEquals(1.5, next.hudStyle.scale.get(), 1e-9);

        // Truncated JSON, with the closing brace missing and the key given as a string.
        Files.writeString(file, "{\"Coordinates\": {\"enabled\": true, \"key\": \"K\"");
        ModuleManager broken = new ModuleManager();
        broken.load();
        // After the failed parse the defaults hold: disabled and key -1, unbound.
        assertFalse(broken.coordinates.isEnabled());
        assertEquals(-1, broken.coordinates.getKey());
        // the malformed file is kept aside, so the next save does not overwrite it
        assertTrue(Files.readString(file.resolveSibling("abyss-launcher.json.bak")).contains("\"key\": \"K\""));
        // Removes the backup, unbinds the key and saves, so the shared config no longer holds the
        // binding.
        Files.delete(file.resolveSibling("abyss-launcher.json.bak"));
        modules.coordinates.setKey(-1);
        modules.save();
    }

    /** J3: a bound key toggles its module once per press, not while a screen is open, never on the menu key. */
    @Test
    void boundKeyTogglesOncePerPress() {
        class_310 mc = TestClient.join("{\"player\": {\"name\": \"Steve\"}}");
        Module m = AbyssClient.INSTANCE.getModules().clock;
        // Compared against the state before, because the shared clock module may already be on.
        boolean before = m.isEnabled();
        m.setKey(75);
        Main.key("k", true);
        Main.tick();
        // Two ticks with the key held still toggle only once per press.
        Main.tick();
        assertEquals(!before, m.isEnabled());
        Main.key("k", false);
        Main.tick();
        // A new press after the release toggles back.
        Main.key("k", true);
        Main.tick();
        assertEquals(before, m.isEnabled());
        Main.key("k", false);
        Main.tick();

        // With a screen set through method_1507, the press must be ignored.
        mc.method_1507(new class_442());
        Main.key("k", true);
        Main.tick();
        assertEquals(before, m.isEnabled());
        Main.key("k", false);
        mc.method_1507(null);
        Main.tick();

        // Bound to the menu key, rshift opens ClickGui instead of toggling the module.
        m.setKey(AbyssClient.MENU_KEY);
        Main.key("rshift", true);
        Main.tick();
        assertEquals(before, m.isEnabled());
        assertInstanceOf(ClickGui.class, mc.field_1755);
        Main.key("rshift", false);
        mc.method_1507(null);
        // Unbinds the key so that presses in later tests do not toggle the clock.
        m.setKey(-1);
        Main.tick();
    }
}
