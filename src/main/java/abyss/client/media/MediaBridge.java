package abyss.client.media;

import abyss.client.AbyssClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Spawns the PowerShell helper and reads the "now playing" state plus the
 * album-art index off its stdout, so the music player can show what Windows
 * reports.
 */
public final class MediaBridge {

	/** The current playback state. {@link #NONE} when nothing is playing. */
	public record Track(boolean active, String title, String artist, boolean playing,
			double position, double duration, int cover, long receivedNanos) {

		/**
		 * NONE has a zero duration and position, so positionNow() on it returns 0. Every failure
		 * path resets to it.
		 */
		public static final Track NONE = new Track(false, "", "", false, 0, 0, 0, 0);

		/** The estimated position right now: the last report plus however long has
		 * elapsed since, while playing, capped at the track length. */
		public double positionNow() {
			// Example: 10.0 s reported, playing, 2.5 s since receipt gives 12.5. While paused it
			// stays at 10.0.
			double p = position + (playing ? (System.nanoTime() - receivedNanos) / 1e9 : 0);
			// A duration of 0 is treated as unknown, so the estimate is left uncapped.
			return duration > 0 ? Math.min(p, duration) : p;
		}
	}

	private static Process process;
	private static Writer stdin;
	/**
	 * Volatile because the reader thread writes it and other threads read it without the lock.
	 */
	private static volatile Track track = Track.NONE;
	private static Path dir;

	private MediaBridge() {
	}

	public static boolean supported() {
		// A missing os.name property counts as unsupported.
		return System.getProperty("os.name", "").toLowerCase().contains("win");
	}

	public static Track track() {
		return track;
	}

	/** The directory the helper dumps cover art into; read files from here. */
	public static Path coverDir() {
		return dir;
	}

	// ---- reference-counted lifecycle ----------------------------------------

	private static final Set<Object> users = new HashSet<>();

	/** Starts the helper the first time anything needs it. */
	public static synchronized void acquire(Object user, boolean onlySpotify) {
		// A set keeps each user once, so acquiring twice with the same object needs only one
		// release. onlySpotify only matters for the call that actually starts the helper.
		users.add(user);
		start(onlySpotify);
	}

	/** Stops it once nothing does. */
	public static synchronized void release(Object user) {
		users.remove(user);
		if (users.isEmpty()) stop();
	}

	public static synchronized void start(boolean onlySpotify) {
		// A helper that exited on its own is cleared, so it is started again.
		if (process != null && !process.isAlive()) stop();
		// Already running, or not Windows: nothing to do.
		if (process != null || !supported()) return;
		try {
			// Each start gets a fresh temp directory. The script is copied out of the jar because
			// PowerShell is given a file path.
			dir = Files.createTempDirectory("abyss-media");
			Path script = dir.resolve("media.ps1");
			try (InputStream in = AbyssClient.class.getResourceAsStream("/assets/abyss/media.ps1")) {
				if (in == null) throw new FileNotFoundException("media.ps1 missing from the jar");
				Files.copy(in, script, StandardCopyOption.REPLACE_EXISTING);
			}
			ProcessBuilder pb = new ProcessBuilder(
					"powershell.exe", "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
					"-ExecutionPolicy", "Bypass", "-File", script.toString(), dir.toString(),
					onlySpotify ? "1" : "0");
			// stderr is discarded so the helper never blocks on an unread error pipe.
			pb.redirectError(ProcessBuilder.Redirect.DISCARD);
			Process p = pb.start();
			// The reader is handed p itself, not the field, so it keeps reading its own process
			// after stop() clears the field.
			process = p;
			stdin = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8);
			Thread reader = new Thread(() -> read(p), "abyss-media");
			// Daemon, so this thread never keeps the JVM alive.
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			AbyssClient.LOGGER.warn("Could not start the music helper", e);
			// Clears whatever was set before the failure.
			stop();
		}
	}

	private static void read(Process p) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				// Only lines starting with "{" are reports. Any other helper output is skipped,
				// and a malformed report is dropped below.
				if (!line.startsWith("{")) continue;
				try {
					JsonObject o = JsonParser.parseString(line).getAsJsonObject();
					// A missing or false "active" means nothing is playing.
					if (!o.has("active") || !o.get("active").getAsBoolean()) {
						track = Track.NONE;
						continue;
					}
					// receivedNanos is stamped on arrival for positionNow(). A fractional cover
					// value is truncated to int.
					track = new Track(true, str(o, "title"), str(o, "artist"),
							o.has("playing") && o.get("playing").getAsBoolean(),
							num(o, "position"), num(o, "duration"),
							(int) num(o, "cover"), System.nanoTime());
				} catch (Exception ignored) {
				}
			}
		} catch (IOException ignored) {
		}
		// End of stream or a read error means the helper is gone, so nothing is shown as playing.
		track = Track.NONE;
	}

	/**
	 * Missing or JSON-null keys give "" here and 0 in num() instead of throwing.
	 */
	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static double num(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
	}

	/** Sends a command line to the helper, e.g. {@code toggle} or {@code restart}. */
	public static synchronized void send(String command) {
		// With no helper running, commands are dropped.
		if (stdin == null) return;
		try {
			stdin.write(command + "\n");
			stdin.flush();
			// Apply transport commands locally so the UI responds immediately;
			// the next report corrects this shortly after.
			Track t = track;
			if (command.equals("toggle") && t.active()) {
				// The position is frozen at the current estimate and the clock restarted, so
				// pausing holds it and resuming continues from it.
				track = new Track(true, t.title(), t.artist(), !t.playing(), t.positionNow(),
						t.duration(), t.cover(), System.nanoTime());
			} else if (command.equals("restart") && t.active()) {
				track = new Track(true, t.title(), t.artist(), t.playing(), 0, t.duration(),
						t.cover(), System.nanoTime());
			}
		} catch (IOException e) {
			stop(); // the pipe died; the helper is gone
		}
	}

	/**
	 * Each step checks or clears its own state, so calling this when already stopped only resets
	 * the track.
	 */
	public static synchronized void stop() {
		if (stdin != null) {
			try { stdin.close(); } catch (IOException ignored) {}
		}
		if (process != null) process.destroy();
		if (dir != null) {
			// The temp directory with the script and cover art goes with the helper.
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (IOException ignored) {}
		}
		process = null;
		stdin = null;
		dir = null;
		track = Track.NONE;
	}
}
