package net.minecraft;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Minecraft's connecting screen (class_412): shows the address being joined while it connects on a thread
 * of its own (the line protocol of net.minecraft.server.GameServer); the world the server sends is joined as a world
 * file is, a failure shows the disconnected screen; Esc cancels and goes back to the parent.
 */
public class class_412 extends class_437 {
    private final class_437 parent;
    private final class_639 address;
    private final class_642 info;
    private final Socket socket = new Socket();
    private boolean joined;

    private class_412(class_437 parent, class_639 address, class_642 info) {
        super(class_2561.method_43470("Connecting"));
        this.parent = parent;
        this.address = address;
        this.info = info;
    }

    // cookies: stored cookies handed over on transfer; the mod passes null and nothing reads them.
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, Object cookies) {
        class_412 screen = new class_412(parent, address, info);
        client.method_1507(screen);
        Thread t = new Thread(() -> screen.connect(client), "Server Connector");
        t.setDaemon(true);
        t.start();
    }

    private void connect(class_310 client) {
        try {
            socket.connect(new InetSocketAddress(address.host, address.port), 5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println("login " + client.method_1548().method_1676());
            var world = JsonParser.parseString(in.readLine()).getAsJsonObject();
            client.execute(() -> {
                if (client.field_1755 != this) return;
                joined = true;
                net.minecraft.client.main.WorldFile.join(client, world);
                client.networkHandler.connection = socket;
                client.serverEntry = info;
            });
        } catch (Exception e) {
            String reason = e.getMessage() != null ? e.getMessage() : "Connection closed";
            client.execute(() -> {
                if (client.field_1755 == this) client.method_1507(new class_419(parent, class_2561.method_43470("Failed to connect to the server"), class_2561.method_43470(reason)));
            });
        }
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, "Connecting to " + info.field_3752, address.host + ":" + address.port);
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    // Leaving the screen before the world is in cancels the connection.
    @Override public void method_25432() {
        if (!joined) {
            try {
                socket.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
