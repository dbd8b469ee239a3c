package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1541;
import net.minecraft.class_2561;
import net.minecraft.class_320;
import net.minecraft.class_329;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * Stand-in for joining a world: builds the client world, the player and the connection from a JSON file (fields in
 * the README) in place of a game server.
 */
public final class WorldFile {
    private WorldFile() {}

    public static void join(net.minecraft.class_310 mc, Path file) {
        JsonObject w;
        try {
            w = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        join(mc, w);
    }

    /** Joins the world a world file's JSON describes (a save's level.json, or what a server sends). */
    public static void join(net.minecraft.class_310 mc, JsonObject w) {
        if (mc.networkHandler != null) mc.networkHandler.close();
        class_638 world = new class_638();
        world.properties.timeOfDay = w.has("time") ? w.get("time").getAsLong() : 6000;
        JsonObject p = w.has("player") ? w.getAsJsonObject("player") : new JsonObject();
        class_746 player = new class_746(str(p, "name", "Player"));
        place(player, p);
        player.onFire = p.has("fire") && p.get("fire").getAsBoolean();
        player.submerged = p.has("water") && p.get("water").getAsBoolean();
        player.hunger.foodLevel = (int) num(p, "food", 20);
        player.abilities.field_7478 = player.abilities.field_7479 = p.has("fly") && p.get("fly").getAsBoolean();
        world.rainGradient = (float) num(w, "rain", 0);
        world.thunderGradient = (float) num(w, "thunder", 0);
        if (w.has("walls")) for (JsonElement b : w.getAsJsonArray("walls")) {
            var xyz = b.getAsJsonArray();
            world.walls.add(java.util.List.of(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt()));
        }
        world.entities.add(player);
        mc.session = new class_320(player.name);
        if (p.has("effects")) for (JsonElement el : p.getAsJsonArray("effects")) {
            JsonObject o = el.getAsJsonObject();
            var type = class_1294.entry(str(o, "id", "speed"));
            player.effects.put(type, new class_1293(type, (int) num(o, "duration", 600), (int) num(o, "amplifier", 0)));
        }
        class_634 net = new class_634();
        net.players.put(player.uuid, new class_640(new GameProfile(player.uuid, player.name), (int) num(p, "latency", 0)));
        if (w.has("entities")) for (JsonElement el : w.getAsJsonArray("entities")) {
            JsonObject o = el.getAsJsonObject();
            class_1297 e = switch (str(o, "type", "player")) {
                case "tnt" -> {
                    class_1541 tnt = new class_1541();
                    tnt.fuse = (int) num(o, "fuse", 80);
                    yield tnt;
                }
                default -> {
                    class_742 other = new class_742(str(o, "name", "Player"));
                    net.players.put(other.uuid, new class_640(new GameProfile(other.uuid, other.name), (int) num(o, "latency", 0)));
                    yield other;
                }
            };
            place(e, o);
            world.entities.add(e);
        }
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.networkHandler = net;
        mc.integratedServer = !w.has("server");
        mc.serverEntry = null;
        if (w.has("server")) {
            JsonObject s = w.getAsJsonObject("server");
            mc.serverEntry = new class_642(str(s, "name", "Server"), str(s, "address", "127.0.0.1"), class_642.class_8678.field_45611);
        }
        class_329 hud = mc.inGameHud;
        hud.title = w.has("title") ? class_2561.method_43470(w.get("title").getAsString()) : null;
        hud.subtitle = w.has("subtitle") ? class_2561.method_43470(w.get("subtitle").getAsString()) : null;
        texts(w, "bossbars", hud.bossBars);
        texts(w, "scoreboard", hud.sidebar);
        mc.method_1507(null);
        for (class_1297 e : world.entities) System.out.println("entity " + e.id + ": " + e.type.id + " " + (e.name == null ? "" : e.name));
    }

    public static void leave(net.minecraft.class_310 mc) {
        if (mc.networkHandler != null) mc.networkHandler.close();
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.networkHandler = null;
        mc.inGameHud.chat.method_1808(false);
    }

    private static void texts(JsonObject w, String k, List<class_2561> out) {
        out.clear();
        if (w.has(k)) for (JsonElement el : w.getAsJsonArray(k)) out.add(class_2561.method_43470(el.getAsString()));
    }

    private static void place(class_1297 e, JsonObject o) {
        e.x = e.lastX = num(o, "x", 0);
        e.y = e.lastY = num(o, "y", 64);
        e.z = e.lastZ = num(o, "z", 0);
        e.yaw = (float) num(o, "yaw", 0);
        e.pitch = (float) num(o, "pitch", 0);
        if (e instanceof net.minecraft.class_1309 l) l.health = (float) num(o, "health", 20);
    }

    private static String str(JsonObject o, String k, String def) { return o.has(k) ? o.get(k).getAsString() : def; }
    private static double num(JsonObject o, String k, double def) { return o.has(k) ? o.get(k).getAsDouble() : def; }
}
