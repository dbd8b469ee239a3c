package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's level storage (class_32): the worlds under the run folder's saves/. A world is a folder holding
 * level.json ({"name", "lastPlayed", "gameMode", "hardcore", "cheats", "version"}, all optional) and maybe icon.png.
 */
public class class_32 {
    static final String LEVEL = "level.json";
    private final Path dir;
    private final Set<String> open = ConcurrentHashMap.newKeySet();

    public class_32(Path dir) { this.dir = dir; }

    public Path method_19636() { return dir; }

    /** The world folders, to be read by method_43417. */
    public List<Path> method_235() {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> Files.isRegularFile(p.resolve(LEVEL))).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompletableFuture<List<class_34>> method_43417(List<Path> worlds) {
        return CompletableFuture.supplyAsync(() -> worlds.stream().map(this::summary).toList());
    }

    private class_34 summary(Path p) {
        JsonObject j = read(p);
        String folder = p.getFileName().toString();
        long played;
        try {
            played = j.has("lastPlayed") ? j.get("lastPlayed").getAsLong() : Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            played = 0;
        }
        return new class_34(folder, str(j, "name", folder), played, p.resolve("icon.png"), class_1934.byId(str(j, "gameMode", "survival")),
                j.has("hardcore") && j.get("hardcore").getAsBoolean(), j.has("cheats") && j.get("cheats").getAsBoolean(), str(j, "version", ""), open.contains(folder));
    }

    static JsonObject read(Path world) {
        try {
            return JsonParser.parseString(Files.readString(world.resolve(LEVEL))).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject j, String key, String def) { return j.has(key) ? j.get(key).getAsString() : def; }

    /** Opens a session on a world folder (created if missing); a folder can be open in one session at a time. */
    public class_5143 method_52236(String folder) throws IOException {
        if (!open.add(folder)) throw new IOException("World " + folder + " is already open");
        try {
            Files.createDirectories(dir.resolve(folder));
        } catch (IOException e) {
            open.remove(folder);
            throw e;
        }
        return new class_5143(this, folder);
    }

    /** A world opened for changes: renamed, deleted, then closed. */
    public static class class_5143 implements AutoCloseable {
        private final class_32 storage;
        private final String folder;
        private final Path dir;

        class_5143(class_32 storage, String folder) {
            this.storage = storage;
            this.folder = folder;
            this.dir = storage.dir.resolve(folder);
        }

        public String name() { JsonObject j = read(dir); return str(j, "name", folder); }

        /** Sets the display name, filling in a fresh world's details (this version, survival, played now) if it has none. */
        public void rename(String name) throws IOException {
            JsonObject j = read(dir);
            j.addProperty("name", name);
            if (!j.has("version")) j.addProperty("version", class_155.method_16673().comp_4025());
            if (!j.has("gameMode")) j.addProperty("gameMode", "survival");
            if (!j.has("lastPlayed")) j.addProperty("lastPlayed", System.currentTimeMillis());
            Files.writeString(dir.resolve(LEVEL), j.toString());
        }

        public void method_27015() throws IOException {
            if (!Files.exists(dir)) return;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }

        public void method_54532() { close(); }

        @Override public void close() { storage.open.remove(folder); }
    }
}
