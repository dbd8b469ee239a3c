/*
 * Drives the music modules from end to end. Each test writes playlist.json, and for lyrics either
 * .lrc files under lyrics/ or a local HTTP service. It then enables modules on the shared
 * ModuleManager and polls their HUD text with await, which draws frames until the expected string
 * appears. Commands sent through MediaBridge move the playlist, key presses through Main exercise
 * the media bindings, and killing child processes checks recovery. Each test restores its modules,
 * keys or the abyss.lyrics.url property in finally, because one client serves the whole JVM.
 */
package abyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abyss.client.media.MediaBridge;
import abyss.client.module.ModuleManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_4597;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** J110-J113 through the stand-in PowerShell (playlist.json, clipboard.png) and the lyrics stand-in (lyrics/). */
class MusicTest {
    /**
     * Track JSON used by several tests; its duration of 185 s is what the HUD shows as 3:05.
     */
    private static final String LANTERNS = "{\"title\": \"Night Drive\", \"artist\": \"The Lanterns\", \"duration\": 185}";
    /**
     * Lyrics with three timed lines at 0.5 s, 3 s and 6 s, so a position of 4 s falls on the
     * second line and the third is next.
     */
    private static final String NIGHT_DRIVE = "[ar:The Lanterns]\n[ti:Night Drive]\n[length: 3:05]\n"
            + "[00:00.50] Headlights on the empty road\n[00:03.00] Every sign is pointing home\n[00:06.00] Hold the wheel\n";
    /**
     * Last buffer source handed to the AFTER_ENTITIES callback registered in the sky test; it is
     * volatile because it is written from a render callback and read in await's polling lambda.
     */
    private static volatile class_4597.class_4598 sky;

    /**
     * Every test first joins a world with a named player so the modules run in game; the join
     * boots the client only when it is not yet running.
     */
    private static ModuleManager modules() {
        TestClient.join("{\"player\": {\"name\": \"Steve\"}}");
        return AbyssClient.INSTANCE.getModules();
    }

    /**
     * Writes the file the media helper reports from: tracks are raw JSON objects joined by commas
     * into the array, and position is in seconds, so 62 shows as 1:02.
     */
    private static void playlist(boolean playing, double position, String... tracks) throws IOException {
        Files.writeString(Path.of("playlist.json"), "{\"app\": \"Spotify\", \"playing\": " + playing + ", \"position\": "
                + position + ", \"tracks\": [" + String.join(",", tracks) + "]}");
    }

    /** Frames (and so the HUD, the lyrics fetch, the sky) until the value is as expected, for 20 s at most. */
    private static <T> T await(Supplier<T> value, T expected) {
        // Deadline 20 s ahead; the value is read once before the loop, so a value that already
        // matches returns without drawing a frame.
        long end = System.currentTimeMillis() + 20_000;
        T v = value.get();
        while (!expected.equals(v) && System.currentTimeMillis() < end) {
            // Each pass draws one frame, giving the modules a chance to update, then waits 50 ms
            // before reading again.
            Main.frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            v = value.get();
        }
        // On timeout this fails with the last value read, so the message shows what the HUD held
        // instead.
        assertEquals(expected, v);
        return v;
    }

    /**
     * Masks the moving position: "1:02 / 3:05" becomes "T / 3:05", so only the track and its
     * length are compared.
     */
    private static String clock(String hud) { return hud.replaceAll("\\d:\\d\\d / ", "T / "); }

    /** J110: the playing track, its artist, play state and time; a report without a timeline shows no time. */
    @Test
    void nowPlayingShowsTheSessionsTrack() throws IOException {
        ModuleManager m = modules();
        // The second track has no duration, which is why its HUD line after next carries no time.
        playlist(true, 62, LANTERNS, "{\"title\": \"Radio\", \"artist\": \"Live\"}");
        m.nowPlaying.setEnabled(true);
        try {
            // 62 s of 185 s renders as 1:02 / 3:05 before masking.
            await(() -> clock(m.nowPlaying.hudText()), "> The Lanterns - Night Drive  T / 3:05");
            // Playback starts at 62 s and moves on, so the unmasked text still reads 1:0x within
            // these first seconds.
            assertTrue(m.nowPlaying.hudText().contains("1:0"), m.nowPlaying.hudText());
            // next moves the session to the second track.
            MediaBridge.send("next");
            await(m.nowPlaying::hudText, "> Live - Radio");

            // A helper that exits while Lyrics still holds the bridge is started again when Now playing comes back.
            m.lyrics.setEnabled(true);
            // Kills every descendant process, the helper included, while Lyrics still holds the
            // bridge.
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
            await(m.nowPlaying::hudText, "Now Playing: nothing");
            // Turning Now playing off and on again is what brings the helper back; the first track
            // is then reported as at the start.
            m.nowPlaying.setEnabled(false);
            m.nowPlaying.setEnabled(true);
            await(() -> clock(m.nowPlaying.hudText()), "> The Lanterns - Night Drive  T / 3:05");
        } finally {
            // Both modules are switched off even on failure, since the manager is shared with
            // later tests.
            m.lyrics.setEnabled(false);
            m.nowPlaying.setEnabled(false);
        }
    }

    /** J111: the bound media keys pause, skip and go back, as the helper then reports. */
    @Test
    void mediaKeysPauseSkipAndGoBack() throws IOException {
        ModuleManager m = modules();
        // Starts playing at 0 s; the second track's 140 s shows as 2:20.
        playlist(true, 0, LANTERNS, "{\"title\": \"Static\", \"artist\": \"Nobody Knows\", \"duration\": 140}");
        // Bindings take a character code, while Main.key takes the lowercase key name.
        m.mediaPlayPause.setKey('P');
        m.mediaNext.setKey('N');
        m.mediaPrevious.setKey('B');
        m.nowPlaying.setEnabled(true);
        try {
            await(() -> clock(m.nowPlaying.hudText()), "> The Lanterns - Night Drive  T / 3:05");
            // Play/pause, then next, each pressed and released with a tick after both, so every
            // binding fires exactly once.
            for (String key : new String[] {"p", "n"}) {
                Main.key(key, true);
                Main.tick();
                Main.key(key, false);
                Main.tick();
            }
            // the pause reached the player: the next track comes up paused
            await(() -> clock(m.nowPlaying.hudText()), "|| Nobody Knows - Static  T / 2:20");
            // Previous returns to the first track, still paused from the earlier key.
            Main.key("b", true);
            Main.tick();
            Main.key("b", false);
            Main.tick();
            await(() -> clock(m.nowPlaying.hudText()), "|| The Lanterns - Night Drive  T / 3:05");
        } finally {
            m.nowPlaying.setEnabled(false);
            // Unbinds the three keys and saves, so the bindings do not stay in the shared config
            // file for later tests.
            m.mediaPlayPause.setKey(-1);
            m.mediaNext.setKey(-1);
            m.mediaPrevious.setKey(-1);
            m.save();
        }
    }

    /** J112: the line synced to the position and the next on the HUD, the line in the sky as vertices. */
    @Test
    void lyricsFollowTheTrackOnHudAndInTheSky() throws IOException {
        ModuleManager m = modules();
        Files.createDirectories(Path.of("lyrics"));
        Files.writeString(Path.of("lyrics", "night-drive.lrc"), NIGHT_DRIVE);
        // Paused at 4 s, so the current line does not move on while the test polls.
        playlist(false, 4, LANTERNS);
        // Captures the frame's buffer source after entities are drawn; the registration stays for
        // the rest of the JVM.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> sky = (class_4597.class_4598) ctx.consumers());
        m.lyrics.display.set(2);
        m.lyrics.setEnabled(true);
        try {
            // At 4 s the line stamped 3 s is current, and the 6 s line is next.
            await(m.lyrics::hudText, "Every sign is pointing home");
            assertEquals("Hold the wheel", m.lyrics.now().next());
            // Passes once any recording whose layer name contains abyss:lyrics has vertices.
            await(() -> sky != null && sky.drawn.stream().filter(r -> r.layer.toString().contains("abyss:lyrics"))
                    .mapToInt(r -> r.vertices.size()).sum() > 0, true);
            // lines picked by time: before the first timestamp nothing is current
            MediaBridge.send("restart");
            // After restart the position lies before the first stamp at 0.5 s, so the HUD shows
            // the placeholder and the first line is next.
            await(m.lyrics::hudText, "...");
            assertEquals("Headlights on the empty road", m.lyrics.now().next());
        } finally {
            m.lyrics.setEnabled(false);
            // The display setting goes back to 0 for later tests.
            m.lyrics.display.set(0);
        }
    }

    /** A length off by more than 2 s finds the lyrics on the retry without it; none at all, "none found"; no service, "offline". */
    @Test
    void lyricsRetryWithoutDurationThenNoneFoundOrOffline() throws IOException {
        ModuleManager m = modules();
        Files.createDirectories(Path.of("lyrics"));
        // The file's length of 3:30 is 210 s, against the track's 140 s, 70 s apart; the lookup
        // with the duration misses, and the retry without it finds the line.
        Files.writeString(Path.of("lyrics", "static.lrc"), "[ar:Nobody Knows]\n[ti:Static]\n[length: 3:30]\n[00:00.00] White noise\n");
        // The second track has no lyrics anywhere, and the third is looked up only after the
        // service is made unreachable.
        playlist(false, 1, "{\"title\": \"Static\", \"artist\": \"Nobody Knows\", \"duration\": 140}",
                "{\"title\": \"Unsung\", \"artist\": \"Nobody Knows\", \"duration\": 99}", "{\"title\": \"Far Away\", \"artist\": \"Nobody Knows\"}");
        // Saved so finally can put it back; the other lyrics tests read the same property.
        String service = System.getProperty("abyss.lyrics.url");
        m.lyrics.setEnabled(true);
        try {
            await(m.lyrics::hudText, "White noise");
            MediaBridge.send("next");
            await(m.lyrics::hudText, "Lyrics: none found");
            // Port 0 picks a free loopback port, and the socket closes at the end of the block,
            // leaving a port with nothing listening, so the next lookup is refused.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("abyss.lyrics.url", "http://127.0.0.1:" + closed.getLocalPort());
            }
            MediaBridge.send("next");
            await(m.lyrics::hudText, "Lyrics: offline");
        } finally {
            System.setProperty("abyss.lyrics.url", service);
            m.lyrics.setEnabled(false);
        }
    }

    /** An answer for a track that is no longer playing is dropped. */
    @Test
    void lyricsForAnOldTrackAreDropped() throws Exception {
        ModuleManager m = modules();
        playlist(false, 1, "{\"title\": \"Old Song\", \"artist\": \"A\"}", "{\"title\": \"New Song\", \"artist\": \"A\"}");
        // oldAsked marks that the old request reached the server, release lets it answer, and
        // oldAnswered marks that its response was written.
        CountDownLatch oldAsked = new CountDownLatch(1), release = new CountDownLatch(1), oldAnswered = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The request for Old Song blocks until released, while any other is answered at once; the
        // query is form-encoded, so the space appears as a plus.
        server.createContext("/api/get", ex -> {
            boolean old = ex.getRequestURI().getQuery().contains("Old+Song");
            if (old) {
                oldAsked.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            // The body is one synced line at 0:00, "old line" or "new line", so the HUD shows
            // which answer was taken.
            byte[] body = ("{\"syncedLyrics\": \"[00:00.00] " + (old ? "old" : "new") + " line\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // Counted only after close, so the test waits until the old answer was fully sent.
            if (old) oldAnswered.countDown();
        });
        // A pooled executor serves the New Song request while the Old Song handler is still
        // blocked; the server's default single thread would hold it.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String service = System.getProperty("abyss.lyrics.url");
        // Points the module at this server before enabling, so its first lookup is for the old
        // track.
        System.setProperty("abyss.lyrics.url", "http://127.0.0.1:" + server.getAddress().getPort());
        m.lyrics.setEnabled(true);
        try {
            // Waits until the old request is being held at the server.
            await(() -> oldAsked.getCount() == 0, true);
            MediaBridge.send("next");
            await(m.lyrics::hudText, "new line");
            // The stale answer is let through only after the new one is on the HUD.
            release.countDown();
            oldAnswered.await();
            // Gives the client 300 ms to handle the late answer before checking that it did not
            // replace the new line.
            Thread.sleep(300);
            assertEquals("new line", m.lyrics.hudText());
        } finally {
            // Released again in case the test failed earlier, so the handler thread is not left
            // blocked when the server stops.
            release.countDown();
            System.setProperty("abyss.lyrics.url", service);
            m.lyrics.setEnabled(false);
            server.stop(0);
        }
    }

    /** The helper dying shows nothing playing. */
    @Test
    void helperDyingShowsNothingPlaying() throws IOException {
        ModuleManager m = modules();
        playlist(true, 0, LANTERNS);
        m.nowPlaying.setEnabled(true);
        try {
            await(() -> clock(m.nowPlaying.hudText()), "> The Lanterns - Night Drive  T / 3:05");
            // Destroys only the direct children whose command line names the helper class.
            ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("standin.PowerShell"))
                    .forEach(ProcessHandle::destroy);
            await(m.nowPlaying::hudText, "Now Playing: nothing");
        } finally {
            m.nowPlaying.setEnabled(false);
        }
    }

    /** J113: F2 in game saves the screenshot, and the same image reaches the clipboard. */
    @Test
    void f2ScreenshotReachesTheClipboard() throws IOException {
        modules();
        Path clipboard = Path.of("clipboard.png");
        // Removes any clipboard image left from an earlier run, so only a new write can match.
        Files.deleteIfExists(clipboard);
        Main.key("f2", true);
        Main.key("f2", false);
        Path shot;
        // The newest file in screenshots, by modification time, is taken as this press's shot; an
        // empty directory throws.
        try (Stream<Path> s = Files.list(Path.of("screenshots"))) {
            shot = s.max(Comparator.comparing(p -> p.toFile().lastModified())).orElseThrow();
        }
        byte[] saved = Files.readAllBytes(shot);
        assertTrue(saved.length > 0);
        // Polls until the clipboard file holds exactly the bytes of the saved screenshot.
        await(() -> Arrays.equals(saved, bytes(clipboard)), true);
    }

    /**
     * A missing or unreadable file reads as an empty array, so await keeps polling instead of
     * throwing.
     */
    private static byte[] bytes(Path p) {
        try {
            return Files.readAllBytes(p);
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
