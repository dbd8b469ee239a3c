package abyss.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldFile;

/** Starts the client stand-in with the mod once per test JVM, as the start command does, from default settings. */
public final class TestClient {
    private TestClient() {}

    public static synchronized class_310 start() {
        if (Main.mc == null) {
            try {
                Files.deleteIfExists(Path.of("config", "abyss-launcher.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Main.boot();
        }
        return Main.mc;
    }

    /** Joins a world described by the given JSON, as the start's join command does. */
    public static class_310 join(String json) {
        class_310 mc = start();
        try {
            Path file = Files.createTempFile("world", ".json");
            Files.writeString(file, json);
            WorldFile.join(mc, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mc;
    }
}
