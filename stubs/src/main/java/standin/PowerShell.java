package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for Windows PowerShell with the Windows parts the mod's scripts use (started as {@code powershell} and
 * {@code powershell.exe} from stubs/bin). {@code -File media.ps1 FOLDER ONLY_SPOTIFY}: the media helper's run against
 * the system media session, here a session playing playlist.json of the working folder. {@code -Command SCRIPT}: the
 * script's statements (assemblies, an image from a file, the clipboard), the clipboard being clipboard.png there.
 */
public final class PowerShell {
    private PowerShell() {}

    public static void main(String[] args) throws Exception {
        List<String> a = List.of(args);
        int file = a.indexOf("-File"), command = a.indexOf("-Command");
        // PowerShell runs a -File script with any number of arguments after it, but here fewer
        // than three arguments after -File fall through to the -Command check or the exit-1
        // message. The script's own text is never read either: file() only checks that it is a
        // regular file named media.ps1.
        if (file >= 0 && a.size() > file + 3) System.exit(file(Path.of(a.get(file + 1)), a.get(file + 2), "1".equals(a.get(file + 3))));
        if (command >= 0) System.exit(command(String.join(" ", a.subList(command + 1, a.size())), a.contains("-STA")));
        System.err.println("stand-in PowerShell: only -File media.ps1 FOLDER ONLY_SPOTIFY and -Command are served");
        System.exit(1);
    }

    // ---- -Command: the clipboard statements ----

    private static final Pattern ADD_TYPE = Pattern.compile("Add-Type -AssemblyName (\\S+)");
    private static final Pattern FROM_FILE = Pattern.compile("\\$(\\w+)\\s*=\\s*\\[System\\.Drawing\\.Image]::FromFile\\('((?:[^']|'')*)'\\)");
    private static final Pattern SET_IMAGE = Pattern.compile("\\[System\\.Windows\\.Forms\\.Clipboard]::SetImage\\(\\$(\\w+)\\)");
    private static final Pattern DISPOSE = Pattern.compile("\\$(\\w+)\\.Dispose\\(\\)");

    static int command(String script, boolean sta) throws IOException {
        Set<String> assemblies = new HashSet<>();
        Map<String, BufferedImage> vars = new HashMap<>();
        for (String statement : statements(script)) {
            Matcher m;
            if ((m = ADD_TYPE.matcher(statement)).matches()) {
                // Add-Type here accepts any assembly name and only records it, whereas PowerShell
                // fails when it cannot find a named assembly.
                assemblies.addAll(List.of(m.group(1).split(",")));
            } else if ((m = FROM_FILE.matcher(statement)).matches()) {
                if (!assemblies.contains("System.Drawing")) return error("Unable to find type [System.Drawing.Image].");
                File f = new File(m.group(2).replace("''", "'"));
                BufferedImage image = f.isFile() ? ImageIO.read(f) : null;
                if (image == null) return error("Exception calling \"FromFile\": " + f);
                vars.put(m.group(1), image);
            } else if ((m = SET_IMAGE.matcher(statement)).matches()) {
                if (!assemblies.contains("System.Windows.Forms")) return error("Unable to find type [System.Windows.Forms.Clipboard].");
                if (!sta) return error("Current thread must be set to single thread apartment (STA) mode before OLE calls can be made.");
                if (!vars.containsKey(m.group(1))) return error("Value cannot be null. Parameter name: image");
                ImageIO.write(vars.get(m.group(1)), "png", new File("clipboard.png"));
            } else if ((m = DISPOSE.matcher(statement)).matches()) {
                // Dispose here unbinds the variable, while PowerShell keeps the variable bound to
                // the disposed image.
                vars.remove(m.group(1));
            } else {
                return error("The stand-in does not run: " + statement);
            }
        }
        return 0;
    }

    /** Statements split at semicolons outside single-quoted strings. */
    private static List<String> statements(String script) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : script.toCharArray()) {
            if (c == '\'') quoted = !quoted;
            if (c == ';' && !quoted) {
                out.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (!cur.toString().isBlank()) out.add(cur.toString().trim());
        return out;
    }

    private static int error(String message) {
        System.err.println(message);
        return 1;
    }

    // ---- -File media.ps1: the media session ----

    private static JsonArray tracks;
    private static int index, shown = -1, saved, cover;
    private static boolean playing;
    private static double position;
    private static long since;
    /** Counts the timeline's updates: a seek, a pause or resume, a new track. */
    private static int timeline;

    /**
     * Plays the playlist ({"app", "playing", "position", "tracks": [{"title", "artist", "duration", "art"}]}) and
     * writes what the helper reports: a JSON line on each change, the art of each new track saved as FOLDER/N.png.
     */
    static int file(Path script, String folder, boolean onlySpotify) throws Exception {
        if (!Files.isRegularFile(script) || !script.getFileName().toString().equals("media.ps1")) {
            return error("The argument '" + script + "' to the -File parameter does not exist or is not the media helper.");
        }
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Path list = Path.of("playlist.json");
        boolean session = false;
        if (Files.exists(list)) {
            JsonObject p = JsonParser.parseString(Files.readString(list)).getAsJsonObject();
            tracks = p.getAsJsonArray("tracks");
            playing = !p.has("playing") || p.get("playing").getAsBoolean();
            position = p.has("position") ? p.get("position").getAsDouble() : 0;
            // Only-Spotify sees no session unless the player is Spotify.
            session = tracks.size() > 0 && (!onlySpotify || p.has("app") && p.get("app").getAsString().contains("Spotify"));
        }
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) if (!l.isBlank()) commands.add(l.trim());
            } catch (IOException ignored) {
                // the mod is gone
            }
            commands.add("");
        });
        reader.setDaemon(true);
        reader.start();
        since = System.nanoTime();
        String last = null;
        while (true) {
            for (String c; (c = commands.poll()) != null; ) {
                if (c.isEmpty()) return 0;
                if (session) command(c);
            }
            // A track that has ended gives way to the next.
            if (session && duration() > 0 && now() >= duration()) skip(1);
            String stamp = session ? index + "|" + playing + "|" + timeline : "none";
            if (!stamp.equals(last)) {
                last = stamp;
                out.println(session ? report(Path.of(folder)) : "{\"active\":false}");
            }
            TimeUnit.MILLISECONDS.sleep(100);
        }
    }

    private static JsonObject track() { return tracks.get(index).getAsJsonObject(); }

    private static double duration() { return track().has("duration") ? track().get("duration").getAsDouble() : 0; }

    private static double now() { return position + (playing ? (System.nanoTime() - since) / 1e9 : 0); }

    /** The timeline moves to p now. */
    private static void seek(double p) {
        position = p;
        since = System.nanoTime();
        timeline++;
    }

    private static void skip(int by) {
        index = Math.floorMod(index + by, tracks.size());
        seek(0);
    }

    private static void command(String c) {
        switch (c) {
            case "toggle" -> { double p = now(); playing = !playing; seek(p); }
            case "next" -> skip(1);
            case "prev" -> skip(-1);
            case "restart" -> seek(0);
            default -> { }
        }
    }

    /** What the helper reports; position and duration only for a track with a length. */
    private static String report(Path folder) throws IOException {
        JsonObject t = track();
        if (index != shown) {
            shown = index;
            cover = 0;
            BufferedImage art = t.has("art") ? ImageIO.read(new File(t.get("art").getAsString())) : null;
            if (art != null) {
                ImageIO.write(art, "png", folder.resolve(++saved + ".png").toFile());
                cover = saved;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("active", true);
        r.addProperty("title", t.get("title").getAsString());
        r.addProperty("artist", t.has("artist") ? t.get("artist").getAsString() : "");
        r.addProperty("playing", playing);
        if (duration() > 0) {
            r.addProperty("position", Math.round(Math.min(now(), duration()) * 100) / 100.0);
            r.addProperty("duration", duration());
        }
        r.addProperty("cover", cover);
        return r.toString();
    }
}
