package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's play network handler (class_634): the server's player list, what the player sent, and the packet handlers. */
public class class_634 {
    public final Map<UUID, class_640> players = new LinkedHashMap<>();
    // Chat and commands the player sent, in order ("/" before a command); no server takes them.
    public final List<String> sent = new ArrayList<>();

    public class_640 method_2871(UUID id) { return players.get(id); }
    public Collection<class_640> method_2880() { return players.values(); }
    public void method_45730(String command) { method_45729("/" + command); }
    public void method_45729(String message) { sent.add(message); System.out.println("sent " + message); }

    // How the entity or the world reacts to these (animations, particles, knockback) is the engine's part; nothing here keeps it.
    public void method_11148(class_2663 packet) {}
    public void method_11124(class_2664 packet) {}

    // The connection to a server joined through the connect screen (none in singleplayer); closed when the world is left.
    public java.io.Closeable connection;

    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (java.io.IOException ignored) {
        }
    }
}
