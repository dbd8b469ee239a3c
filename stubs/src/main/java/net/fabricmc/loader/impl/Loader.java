package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader: a Java agent that reads every fabric.mod.json on the class path, applies
 * their mixin configs with sponge-mixin to the game's classes as they load, and later calls the
 * client entrypoints.
 */
public final class Loader {
    private static final List<JsonObject> MODS = new ArrayList<>();

    private Loader() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                MODS.add(JsonParser.parseReader(in).getAsJsonObject());
            }
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : MODS) {
            if (mod.has("mixins")) for (JsonElement cfg : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(cfg.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    return MixinService.transformer().transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM would drop the error and load the class untouched: a mixin that fails to apply stops the game.
                    System.err.println("Mixin failed on " + name + ":");
                    t.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Creates each mod's client entrypoints and calls them, in the order the mods were found. */
    public static void initClients() {
        for (JsonObject mod : MODS) {
            JsonObject entry = mod.getAsJsonObject("entrypoints");
            if (entry == null || !entry.has("client")) continue;
            for (JsonElement e : entry.getAsJsonArray("client")) {
                try {
                    ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not start entrypoint " + e.getAsString(), ex);
                }
            }
        }
    }
}
