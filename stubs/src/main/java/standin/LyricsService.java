package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for the lyrics web service the Lyrics module asks: {@code GET /api/get?artist_name=&track_name=[&duration=]}
 * on 127.0.0.1, answered from the .lrc files in a folder, read on each request. A file is found by its
 * {@code [ar:]} and {@code [ti:]} tags (case aside) and, when the query gives a duration, its {@code [length: m:ss]}
 * tag within 2 seconds; the answer holds its timed lines as {@code syncedLyrics}; 404 when no file matches.
 */
public final class LyricsService {
    private static final Pattern TAG = Pattern.compile("\\[(ar|ti|length):\\s*(.*?)]");

    private LyricsService() {}

    /** Starts the service on a free port of 127.0.0.1; gives its base address. */
    public static String start(Path dir) throws IOException, InterruptedException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/get", ex -> answer(ex, dir));
        // Started from a daemon thread, so its dispatcher is one too and never keeps the client running.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void answer(HttpExchange ex, Path dir) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject body = new JsonObject();
        int code = 404;
        List<Path> files;
        try (Stream<Path> s = Files.isDirectory(dir) ? Files.list(dir) : Stream.empty()) {
            files = s.filter(p -> p.toString().endsWith(".lrc")).sorted().toList();
        }
        for (Path f : files) {
            String lrc = Files.readString(f);
            Map<String, String> tags = new HashMap<>();
            for (Matcher m = TAG.matcher(lrc); m.find(); ) tags.put(m.group(1), m.group(2).trim());
            double length = seconds(tags.getOrDefault("length", ""));
            if (!tags.getOrDefault("ar", "").equalsIgnoreCase(q.getOrDefault("artist_name", ""))
                    || !tags.getOrDefault("ti", "").equalsIgnoreCase(q.getOrDefault("track_name", ""))
                    || q.containsKey("duration") && !(Math.abs(length - Double.parseDouble(q.get("duration"))) <= 2)) continue;
            StringBuilder synced = new StringBuilder();
            for (String line : lrc.split("\\R")) if (line.matches("\\[\\d+:.*")) synced.append(line).append('\n');
            body.addProperty("trackName", tags.get("ti"));
            body.addProperty("artistName", tags.get("ar"));
            if (length >= 0) body.addProperty("duration", length);
            body.addProperty("syncedLyrics", synced.toString());
            code = 200;
            break;
        }
        if (code == 404) body.addProperty("message", "Failed to find specified track");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** "3:05" as 185 seconds; -1 when there is no length. */
    private static double seconds(String mss) {
        String[] p = mss.split(":");
        return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Double.parseDouble(p[1]) : -1;
    }
}
