package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Minecraft's server pinger (class_644): resolves each entry's host, then asks the server for its status and
 * times a ping on a thread of its own (the line protocol of net.minecraft.server.GameServer); each tick the answers that
 * came in are written into their entries, and an entry whose server can't be reached is marked so.
 */
public class class_644 {
    private final List<Ping> pending = new CopyOnWriteArrayList<>();

    /**
     * Here saver never runs and the answer carries no icon, whereas the game stores a changed icon
     * and then runs saver; backend is ignored.
     */
    public void method_3003(class_642 server, Runnable saver, Runnable pinged, class_12239 backend) throws UnknownHostException {
        class_639 address = class_639.method_2950(server.field_3761);
        // The host is resolved directly, without the SRV record lookup the game does first.
        InetSocketAddress to = new InetSocketAddress(InetAddress.getByName(address.host), address.port);
        Ping p = new Ping(server, pinged);
        pending.add(p);
        Thread t = new Thread(() -> p.run(to), "Server Pinger");
        t.setDaemon(true);
        t.start();
    }

    public void method_3000() {
        for (Ping p : pending) {
            if (!p.done) continue;
            pending.remove(p);
            class_642 s = p.server;
            if (p.status == null) {
                s.method_55824(class_642.class_9083.field_47882);
                s.field_3758 = -1;
            } else {
                JsonObject players = p.status.getAsJsonObject("players");
                String version = p.status.get("version").getAsString();
                s.field_3757 = class_2561.method_43470(p.status.get("motd").getAsString());
                s.field_41861 = new class_642.Players(players.get("max").getAsInt(), players.get("online").getAsInt());
                s.field_3753 = class_2561.method_43470(s.field_41861.comp_1280() + "/" + s.field_41861.comp_1279());
                s.field_3760 = class_2561.method_43470(version);
                s.field_3758 = p.ms;
                // This stub judges compatibility by version name, whereas the game compares
                // protocol numbers.
                s.method_55824(version.equals(class_155.method_16673().comp_4025()) ? class_642.class_9083.field_47884 : class_642.class_9083.field_47883);
            }
            p.pinged.run();
        }
    }

    /** Stops every ping under way; their answers are dropped. */
    public void method_3004() {
        for (Ping p : pending) p.close();
        pending.clear();
    }

    private static final class Ping {
        final class_642 server;
        final Runnable pinged;
        final Socket socket = new Socket();
        volatile boolean done;
        volatile JsonObject status;
        volatile long ms;

        Ping(class_642 server, Runnable pinged) {
            this.server = server;
            this.pinged = pinged;
        }

        void run(InetSocketAddress to) {
            try (socket) {
                socket.connect(to, 5000);
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                out.println("status");
                JsonObject answer = JsonParser.parseString(in.readLine()).getAsJsonObject();
                long sent = System.nanoTime();
                out.println("ping " + sent);
                if (!("pong " + sent).equals(in.readLine())) throw new IOException("No pong");
                ms = (System.nanoTime() - sent) / 1_000_000;
                status = answer;
            } catch (Exception e) {
                status = null;
            }
            done = true;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
