/*
 * Fetches timestamped lyrics for the track reported by MediaBridge and shows the line matching the
 * playback position as HUD text, as animated text placed in the sky, or both. now() is the hub:
 * when the artist and title change it resets the lyric list and starts fetch(), whose callback
 * fills the volatile fields from an HTTP worker thread. now() then picks the current and next line
 * from that list. renderSky() turns each new current line into a SkyLine that keeps a fixed
 * direction and holds at most four of them. Each frame it places them with begin(), animates them
 * with drawAnimated() and draws them with drawLine() and softGlow().
 */
package abyss.client.module;

import abyss.client.media.MediaBridge;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11719;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/** Shows the lyrics of whatever's playing, synced by timestamp.
 *
 * Where they appear is a menu choice: as a HUD line, floating in
 * the sky the way a music video throws its words, or both. */
public class Lyrics extends Module {
    /**
     * Time is in seconds from the start of the song, from the LRC tag; for example "[01:23.45]"
     * becomes 60 + 23.45 = 83.45.
     */
    private record Line(double time, String text) {}
    /** Everything a display needs: current line, next line, how
     * long the current one's been showing, and load state. */
    public record Now(String line, String next, double age, boolean ready) {}

    /**
     * Group 1 is minutes, group 2 is seconds with an optional fraction, and group 3 is the rest of
     * the line. Metadata tags such as "[ar:...]" have no digits there, so they never match and are
     * skipped.
     */
    private static final Pattern LRC =
            Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)]\\s*(.*)");
    /**
     * One client is shared by every fetch; the connect timeout is separate from the 8-second
     * per-request timeout set in fetch.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6)).build();

    public final ChoiceSetting display =
            add(new ChoiceSetting("Show On", 0, "HUD", "Sky", "HUD + Sky"));

    // --- Sky text (music-video style) -------------------------
    public final NumSetting skyDistance = add(new NumSetting(
            "Sky Distance", 70.0, 20.0, 160.0, 5.0));
    /** Degrees above the horizon. */
    public final NumSetting skyHeight = add(new NumSetting(
            "Sky Height (deg)", 25.0, 0.0, 70.0, 1.0));
    /**
     * Multiplies the world size of sky text; renderSky folds it into px along with the distance.
     */
    public final NumSetting skySize = add(new NumSetting(
            "Sky Text Size", 1.0, 0.3, 3.0, 0.1));
    /** Where each line lands. */
    public final ChoiceSetting skyAnchor = add(new ChoiceSetting(
            "Sky Position", 0, "Each Line Where You Look",
            "Follows View", "Fixed North"));
    /**
     * Index 0 and 1 pick the cases in drawAnimated; "None" falls through the switch and leaves the
     * neutral values.
     */
    public final ChoiceSetting skyAnim = add(new ChoiceSetting(
            "Animation", 0, "Smash In", "Fade", "None"));
    public final BoolSetting skyNext =
            add(new BoolSetting("Show Next Line", true));
    public final BoolSetting skyGlow =
            add(new BoolSetting("Glow", true));
    public final NumSetting skyGlowStrength = add(new NumSetting(
            "Glow Strength", 1.0, 0.2, 2.0, 0.1));
    public final NumSetting skyOpacity = add(new NumSetting(
            "Opacity", 0.8, 0.2, 1.0, 0.05));
    public final BoolSetting skyCaps =
            add(new BoolSetting("All Caps", true));
    public final BoolSetting skySlant =
            add(new BoolSetting("Slanted", true));

    /**
     * The style in drawLine uses this font id for sky text only; the HUD string is unaffected.
     */
    private static final class_2960 SKY_FONT =
            class_2960.method_60655("abyss", "lyrics");
    /**
     * Sets the length of the Smash In animation. It also sets the Fade length (half of it, 350 ms)
     * and when the next-line echo starts (60%, 420 ms).
     */
    private static final long SMASH_MS = 700;

    /** Glow color. */
    private static final int GLOW_RGB = 0x6FC6FF;


    /**
     * Replaced as a whole, never changed in place, so now() can read one snapshot while a fetch
     * callback swaps in a new list.
     */
    private volatile List<Line> lines = List.of();
    /**
     * Identifies the track whose lyrics are loading or loaded. Fetch callbacks compare their own
     * key with it and drop stale responses.
     */
    private volatile String loadedKey = "";
    /**
     * Shown in place of lyrics while the list is empty; fetch callbacks set it to the not-found or
     * offline message.
     */
    private volatile String status = "Lyrics: loading...";

    // Sky state: lines grab a world direction when they appear,
    // animate from there, and fall down when retired.
    private static final class SkyLine {
        final String text;
        final float yaw, pitch;
        final long born;
        long died;
        SkyLine(String t, float y, float p, long now) {
            text = t; yaw = y; pitch = p; born = now;
        }
    }
    /**
     * Lines still on screen, oldest first; renderSky trims it to four and drops lines whose
     * fade-out has finished.
     */
    private final List<SkyLine> sky = new ArrayList<>();
    /**
     * The line currently matching the lyrics; null when the current lyric is blank or after
     * retirement.
     */
    private SkyLine current;
    /**
     * NaN means "not started", so the first followYaw call snaps to the camera instead of easing
     * from an old heading.
     */
    private float followYaw = Float.NaN;

    private static final long FADE_OUT_MS = 450;

    /** When set, now() returns it instead of the live state.
     * null = normal. */
    public static volatile Now testOverride = null;

    public Lyrics() {
        super("Lyrics",
                "The words of the song, on screen or in the sky",
                Category.HUD);
    }

    @Override public void onEnable() {
        MediaBridge.acquire(this, false);
    }

    @Override public void onDisable() {
        // Sky state is cleared so that enabling the module again starts with no leftover lines and
        // a follow heading that snaps to the view.
        MediaBridge.release(this);
        followYaw = Float.NaN;
        sky.clear();
        current = null;
    }

    /** HUD string: the current line, or null when display is
     * sky-only. */
    @Override public String hudText() {
        // Index 1 is "Sky" only; "HUD" and "HUD + Sky" both get text.
        if (display.index() == 1) return null;
        Now n = now();
        if (!n.ready()) return n.line();
        // A blank current line (before the first timestamp or on an empty lyric line) shows "..."
        // so the HUD entry does not vanish.
        return n.line().isBlank() ? "..." : n.line();
    }

    /** The state a display needs, fetching lyrics on track
     * change. */
    public Now now() {
        // Returning here skips the track check and the fetch entirely.
        if (testOverride != null) return testOverride;
        var t = MediaBridge.track();
        if (!t.active()) return new Now("Lyrics: play a song", "", 0, false);
        // Tracks are told apart by artist and title only, so replaying the same song does not
        // fetch again.
        String key = t.artist() + "|" + t.title();
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            // The list is cleared and the status reset before the fetch starts, so the old song's
            // lines are never shown against the new song's position.
            lines = List.of();
            status = "Lyrics: loading...";
            // Exact match with the duration first; fetch retries
            // without it if that misses.
            fetch(key, t.artist(), t.title(), t.duration(), true);
        }
        var snapshot = lines;
        if (snapshot.isEmpty()) return new Now(status, "", 0, false);
        double pos = t.positionNow();
        // The scan relies on the lines being in time order and stops at the first line that starts
        // after pos. With lines at 0, 5 and 10 s and pos 7, idx is 1: cur is the 5 s line, next is
        // the 10 s line, and age is 2. Before the first timestamp idx stays -1, cur is empty, age
        // is 0 and next is the first line.
        int idx = -1;
        for (int i = 0; i < snapshot.size()
                && snapshot.get(i).time() <= pos; i++) idx = i;
        String cur = idx < 0 ? "" : snapshot.get(idx).text();
        String next = idx + 1 < snapshot.size()
                ? snapshot.get(idx + 1).text() : "";
        double age = idx < 0 ? 0
                : pos - snapshot.get(idx).time();
        return new Now(cur, next, age, true);
    }

    public void renderSky(class_4587 matrices, class_4597 consumers,
                          class_4184 camera) {
        // Index 0 is HUD only, so there is nothing to draw in the sky.
        if (!isEnabled() || display.index() == 0
                || mc.field_1724 == null || mc.field_1690.field_1842)
            return;
        Now n = now();
        if (!n.ready()) {
            // Keep state lines (loading/found) floating; retire
            // when nothing's playing at all.
            if (MediaBridge.track().active()) {
                // While loading or after a miss, the status text itself floats in the sky without
                // its "Lyrics: " prefix. Setting ready to true lets the code below treat it like a
                // lyric line.
                n = new Now(n.line().replace("Lyrics: ", ""),
                        "", 1.0, true);
            } else { retireAll(); return; }
        }
        long now = System.currentTimeMillis();
        String text = n.line().isBlank() ? "" : n.line();

        // New sentence → new sky line at this heading+height.
        if (current == null || !current.text.equals(text)) {
            // The old line is not removed here; setting died starts its fade-out in drawAnimated
            // while the new one enters.
            if (current != null) current.died = now;
            current = null;
            if (!text.isEmpty()) {
                // The line goes at least skyHeight degrees up, or higher if the negated camera
                // value method_19329 is larger, bounded to 0..75. It is stored negated, the same
                // sign begin uses with -skyHeight for the other anchors.
                float pitch = class_3532.method_15363(
                        Math.max(skyHeight.getFloat(),
                                -camera.method_19329()), 0, 75);
                current = new SkyLine(text, camera.method_19330(),
                        -pitch, now);
                sky.add(current);
            }
        }
        // Retired lines are fully faded already — drop them.
        sky.removeIf(l -> l.died != 0 && now - l.died > FADE_OUT_MS);
        while (sky.size() > 4) sky.remove(0);

        class_327 tr = mc.field_1772;
        // The scale grows with distance so text keeps about the same apparent size: the defaults
        // give 0.005 × 1 × 70 = 0.35 world units per text pixel.
        float px = 0.005F * skySize.getFloat()
                * skyDistance.getFloat();
        // The follow yaw eases once a frame, and every line takes it.
        if (skyAnchor.index() == 1) followYaw(camera);
        for (SkyLine line : sky) {
            // begin pushes a matrix that the pop at the end of this loop body balances; the
            // next-line echo is drawn inside it, so it shares the line's placement but not its
            // animation transform.
            begin(matrices, camera, line, px);
            drawAnimated(tr, matrices, consumers, line, now);
            // Dimmer echo of the line you're going TO, tucked
            // just below (skipped while this one is fading out).
            if (line == current && skyNext.isOn()
                    && !n.next().isBlank()) {
                // The echo starts 420 ms after the line is born and ramps up over 300 ms, so it
                // appears as the smash settles.
                float reveal = class_3532.method_15363(
                        (float)(now - line.born - SMASH_MS * 0.6f)
                        / 300f, 0, 1);
                matrices.method_22903();
                // The y axis was flipped in begin, so +16 puts the echo below the line.
                matrices.method_46416(0, 16, 0);
                matrices.method_22905(0.7f, 0.7f, 0.7f);
                drawLine(tr, matrices, consumers, n.next(),
                        0.75f * reveal, 0.92f, 0.45f * reveal);
                matrices.method_22909();
            }
            matrices.method_22909();
        }
        if (consumers instanceof class_4597.class_4598 imm)
            imm.method_22993();
    }

    /** Nothing is playing: let the current line fade out rather
     * than leaving it at full alpha. */
    private void retireAll() {
        long now = System.currentTimeMillis();
        if (current != null) current.died = now;
        current = null;
    }

    /** Orient + place + the scale that gives readable world px. */
    private void begin(class_4587 m, class_4184 cam,
                       SkyLine line, float px) {
        // Anchor 0 keeps the heading captured when the line appeared, anchor 1 uses the shared
        // eased heading, and anchor 2 uses a constant.
        float yaw = switch (skyAnchor.index()) {
            case 1 -> followYaw;
            case 2 -> 180f;            // fixed North, world facing
            default -> line.yaw;
        };
        float pitch = skyAnchor.index() == 0 ? line.pitch
                : -skyHeight.getFloat();
        // method_1030 builds a direction from pitch and yaw, which is then stretched to the sky
        // distance. The translation is relative to the matrix already passed in.
        class_243 dir = class_243.method_1030(pitch, yaw)
                .method_1021(skyDistance.get().doubleValue());
        m.method_22903();
        m.method_22904(dir.field_1352, dir.field_1351, dir.field_1350);
        // Rotating by the camera's method_23767 quaternion after the translation turns the text
        // toward the view at its spot.
        m.method_22907(cam.method_23767());
        // The negative y scale flips text-space y, whose values grow downward, to match world up.
        m.method_22905(px, -px, px);
    }

    /** Smooth eased follow of the view yaw. Wraps correctly via
     * the signed shortest-arc delta. */
    private float followYaw(class_4184 cam) {
        float target = cam.method_19330();
        // Each frame the heading moves 4% of the remaining wrapped difference. Going from 350 to
        // 10 degrees, the difference is 20, so the heading moves by 0.8 and crosses 360 instead of
        // swinging the long way back. begin reads the field; the return value is not used by
        // renderSky.
        if (Float.isNaN(followYaw)) followYaw = target;
        followYaw += class_3532.method_15393(
                target - followYaw) * 0.04f;
        return followYaw;
    }

    /** One line's current frame: animation transform + alpha,
     * then the draw. */
    private void drawAnimated(class_327 tr, class_4587 m,
                              class_4597 consumers, SkyLine line,
                              long now) {
        float alpha = 1, scale = 1, drop = 0, roll = 0;
        float glow = 0.8f;
        long age = now - line.born;
        switch (skyAnim.index()) {
            // alpha rises over the first 140 ms. The scale starts at 3.4 and is driven by
            // easeOutBack, which passes below 1 before settling. The wobble phase runs from 245 ms
            // to 700 ms, with roll and drop shrinking as the square of the time left.
            case 0 -> {                       // Smash In
                float t = class_3532.method_15363(
                        (float) age / SMASH_MS, 0, 1);
                alpha = class_3532.method_15363(age / 140f, 0, 1);
                scale = 3.4f - 2.4f * easeOutBack(t);
                float wobble = class_3532.method_15363(
                        (float)(age - SMASH_MS * 0.35f)
                        / (SMASH_MS * 0.65f), 0, 1);
                if (wobble > 0 && wobble < 1) {
                    float curve = (1 - wobble) * (1 - wobble);
                    roll = (float) Math.sin(age * 0.09) * 5 * curve;
                    drop = (float) Math.sin(age * 0.13)
                            * 2.5f * curve;
                }
                // The glow is brighter while the line is still wobbling and settles at 0.8 when
                // the phase ends.
                glow = 0.8f + 0.2f * (1 - wobble);
            }
            case 1 -> {                       // Fade
                // Fades in over 350 ms while rising from 8 units below, easing quadratically.
                float t = class_3532.method_15363(
                        (float) age / (SMASH_MS / 2f), 0, 1);
                alpha = t;
                drop = 8f * (1 - t) * (1 - t);
            }
        }
        // Retirement stacks on top of any entry animation. Over 450 ms alpha goes to 0, the size
        // falls to 82% and the line sinks 16 more units, matching the FADE_OUT_MS cutoff used to
        // drop lines.
        if (line.died != 0) {                 // retirement: shrink,
            float f = class_3532.method_15363(   // sink down
                    (float)(now - line.died) / FADE_OUT_MS, 0, 1);
            alpha *= (1 - f);
            scale *= (1 - 0.18f * f);
            drop += 16f * f;
        }
        m.method_22903();
        m.method_46416(0, drop, 0);
        if (roll != 0)
            m.method_22907(class_7833.field_40718
                    .rotationDegrees(roll));
        m.method_22905(scale, scale, scale);
        drawLine(tr, m, consumers, line.text,
                alpha, 1f, glow * alpha);
        m.method_22909();
    }

    /** Overshoot ease. */
    private static float easeOutBack(float t) {
        // c sets the overshoot. t = 0 gives 1 − 3.2 + 2.2 = 0 and t = 1 gives 1, while t = 0.5
        // gives 1 − 0.4 + 0.55 = 1.15. With this, Smash In's scale dips to 3.4 − 2.4 × 1.15 = 0.64
        // before returning to 1.
        float c = 2.2f;
        float u = t - 1;
        return 1 + (c + 1) * u * u * u + c * u * u;
    }

    /** Draw one line: optional glow passes, then the sharp core. */
    private void drawLine(class_327 tr, class_4587 m,
                          class_4597 consumers, String s,
                          float alpha, float dim, float glowAlpha) {
        alpha *= skyOpacity.getFloat();
        glowAlpha *= skyOpacity.getFloat();
        // Nearly invisible lines are not drawn at all, which also skips their glow passes.
        if (alpha <= 0.02f) return;
        String shown = skyCaps.isOn() ? s.toUpperCase(Locale.ROOT) : s;
        class_2561 text = class_2561.method_43470(shown)
                .method_10862(class_2583.field_24360
                        .method_27704(
                                new class_11719.class_11721(SKY_FONT))
                        .method_10978(skySlant.isOn()));
        // The text is centered horizontally on the anchor point by half its measured width.
        float x = -tr.method_27525(text) / 2f;
        float y = -4.5f;
        // Alpha becomes the top byte of an ARGB color, with a floor of 5. dim scales each color
        // channel; 0.92 turns 255 into 234.
        int a = Math.max(5, (int) (alpha * 255)) << 24;
        int color = a | scale(0xFFFFFF, dim);
        int light = 0xF000F0;
        if (skyGlow.isOn()) {
            // Flush so the glow is drawn before the core.
            softGlow(tr, m, consumers, text, x, y,
                    glowAlpha * skyGlowStrength.getFloat(), light);
            flush(consumers);
        }
        // The core is drawn after the glow has been flushed, so it sits on top of the glow.
        tr.method_27522(text, x, y, color, false,
                m.method_23760().method_23761(), consumers,
                class_327.class_6415.field_33994, 0, light);
        flush(consumers);
    }

    private static void flush(class_4597 consumers) {
        // Only an immediate buffer can be flushed; other consumer types are left to draw when
        // their owner flushes them.
        if (consumers instanceof class_4597.class_4598 imm)
            imm.method_22993();
    }

    /** Round soft glow: the text stamped in the glow tint at
     * rotated offsets on rings, outer rings fainter. */
    private static void softGlow(class_327 tr, class_4587 m,
                                 class_4597 consumers, class_2561 text,
                                 float x, float y, float strength,
                                 int light) {
        // Inner rings are stronger. At strength 1 the ring alphas come to 17, 28, 43 and 66, and a
        // ring whose alpha falls below 3 is skipped.
        float[] radius = { 1.8f, 1.3f, 0.85f, 0.45f };
        float[] weight = { 0.07f, 0.11f, 0.17f, 0.26f };
        Matrix4f mat = m.method_23760().method_23761();
        for (int ring = 0; ring < radius.length; ring++) {
            int a = (int)(Math.min(1f, strength * weight[ring])
                    * 255);
            if (a < 3) continue;
            int color = a << 24 | GLOW_RGB;
            int n = 16;
            for (int i = 0; i < n; i++) {
                // Sixteen stamps per ring. Each ring's start is shifted by half a step more than
                // the previous one, so odd rings fall between the stamps of even rings and the
                // glow looks round.
                double ang = (i + ring * 0.5) * Math.PI * 2.0 / n;
                tr.method_27522(text,
                        x + (float) Math.cos(ang) * radius[ring],
                        y + (float) Math.sin(ang) * radius[ring],
                        color, false, mat, consumers,
                        class_327.class_6415.field_33994, 0, light);
            }
        }
    }

    /**
     * Each 8-bit channel is multiplied by f and truncated; f above 1 could carry into the next
     * channel.
     */
    private static int scale(int rgb, float f) {
        int r = (int)(((rgb >> 16) & 0xFF) * f);
        int g = (int)(((rgb >> 8) & 0xFF) * f);
        int b = (int)((rgb & 0xFF) * f);
        return r << 16 | g << 8 | b;
    }

    private void fetch(String key, String artist, String title,
                       double duration, boolean withDuration) {
        // The duration is rounded to whole seconds (213.6 becomes 214) and left off when unknown
        // (zero or below) or on the retry. -Dabyss.lyrics.url names another base address.
        String url = System.getProperty("abyss.lyrics.url", "https://lrclib.net")
                + "/api/get?artist_name=" + enc(artist)
                + "&track_name=" + enc(title)
                + (withDuration && duration > 0
                ? "&duration=" + Math.round(duration) : "");
        // The request has a timeout of 8 seconds; whether a timeout or network error reaches
        // exceptionally below depends on the client.
        var req = HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", "AbyssLauncher/1.0")
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenAccept(resp -> {
                    // The callback runs off the render thread. If the track changed meanwhile, the
                    // result belongs to an old song and is discarded.
                    if (!key.equals(loadedKey)) return;
                    // Exact match missed: one retry without the
                    // duration before giving up.
                    if (resp.statusCode() == 404 && withDuration) {
                        // The retry uses withDuration false, so a second 404 falls through to the
                        // "none found" status instead of looping.
                        fetch(key, artist, title, duration, false);
                        return;
                    }
                    if (resp.statusCode() != 200) {
                        status = "Lyrics: none found"; return;
                    }
                    List<Line> parsed = parse(resp.body());
                    // A 200 response with no usable synced lines counts as not found, so the list
                    // stays empty and the status text shows.
                    if (parsed.isEmpty()) status = "Lyrics: none found";
                    else lines = parsed;
                }).exceptionally(e -> {
                    if (key.equals(loadedKey)) status = "Lyrics: offline";
                    return null;
                });
    }

    private static List<Line> parse(String body) {
        List<Line> out = new ArrayList<>();
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            // Only synced lyrics are read; a missing or null field gives an empty list.
            if (!o.has("syncedLyrics")
                    || o.get("syncedLyrics").isJsonNull()) return out;
            // Each line is trimmed before matching, so indentation and the carriage return of CRLF
            // line breaks do not stop a match.
            for (String raw : o.get("syncedLyrics").getAsString().split("\n")) {
                Matcher m = LRC.matcher(raw.trim());
                if (m.matches()) {
                    double t = Integer.parseInt(m.group(1)) * 60.0
                            + Double.parseDouble(m.group(2));
                    out.add(new Line(t, m.group(3)));
                }
            }
        } catch (Exception ignored) {}
        return out;
    }

    private static String enc(String s) {
        // Spaces become "+" and other reserved characters are percent-encoded, so names such as
        // "AC/DC" fit in a query parameter.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
