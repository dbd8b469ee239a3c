package net.minecraft.server;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_155;

/**
 * Stand-in for a game server, listening on 127.0.0.1 only. It answers the client stand-in's pinger and connect screen
 * over a line protocol: "status" gets one JSON line (version, motd, players online and max), "ping N" gets "pong N",
 * "login NAME" gets the world it serves (a world file's JSON, README) and the player counts as online until the
 * connection closes. Its motd and player limit are the world's "server" fields "motd" and "maxPlayers".
 */
public final class GameServer implements AutoCloseable {
    private final ServerSocket socket;
    private final JsonObject world;
    private final AtomicInteger online = new AtomicInteger();

    public GameServer(int port, JsonObject world) throws IOException {
        this.world = world;
        if (!world.has("server")) world.add("server", new JsonObject());
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "Server " + port());
        t.setDaemon(true);
        t.start();
    }

    public int port() { return socket.getLocalPort(); }

    @Override public void close() throws IOException { socket.close(); }

    private void accept() {
        try {
            while (true) {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "Server connection");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // the server was stopped
        }
    }

    private void serve(Socket c) {
        try (c; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(c.getOutputStream(), true, StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] a = line.split(" ", 2);
                if (a[0].equals("status")) {
                    JsonObject s = world.getAsJsonObject("server"), j = new JsonObject(), players = new JsonObject();
                    j.addProperty("version", class_155.method_16673().comp_4025());
                    j.addProperty("motd", s.has("motd") ? s.get("motd").getAsString() : "A Minecraft Server");
                    players.addProperty("max", s.has("maxPlayers") ? s.get("maxPlayers").getAsInt() : 20);
                    players.addProperty("online", online.get());
                    j.add("players", players);
                    out.println(j);
                } else if (a[0].equals("ping") && a.length > 1) {
                    out.println("pong " + a[1]);
                } else if (a[0].equals("login") && a.length > 1) {
                    JsonObject w = world.deepCopy(), p = w.has("player") ? w.getAsJsonObject("player") : new JsonObject();
                    p.addProperty("name", a[1]);
                    w.add("player", p);
                    online.incrementAndGet();
                    try {
                        out.println(w);
                        while (in.readLine() != null) {
                            // the player stays until the connection closes
                        }
                    } finally {
                        online.decrementAndGet();
                    }
                }
            }
        } catch (IOException dropped) {
            // the client went away
        }
    }
}
