package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.NumSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3532;

// Named waypoint markers. Toggle settings add the current position and remove
// the nearest waypoint; the HUD lists distance and direction of the nearest.
public class Waypoints extends Module {

	/**
	 * Component names are the field names in the waypoints file. Equality is by value, which
	 * list.remove relies on.
	 */
	public record Wp(String name, String dim, int x, int y, int z) {
	}

	/**
	 * The two toggles act as one-shot buttons: onTick turns them off again, so each press runs
	 * once.
	 */
	public final NumSetting maxShown = add(new NumSetting("Max Shown", 4, 1, 10, 1));
	public final BoolSetting addHere = add(new BoolSetting("Add Waypoint Here", false));
	public final BoolSetting removeNearest = add(new BoolSetting("Remove Nearest", false));

	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final List<Wp> list = new ArrayList<>();
	/**
	 * Loading is lazy, on the first tick or HUD call. The flag is set before reading, so a failed
	 * read is not retried; the file that failed is moved aside instead.
	 */
	private boolean loaded;
	private int counter;

	public Waypoints() {
		super("Waypoints", "Named world markers with distance and direction", Category.HUD);
	}

	private static final String[] ARROWS = { "↑", "↗", "→", "↘", "↓", "↙", "←", "↖" };

	@Override
	public void onTick() {
		ensureLoaded();
		if (mc.field_1724 == null || mc.field_1687 == null)
			return;
		if (addHere.isOn()) {
			addHere.set(false);
			// Math.floor keeps negative coordinates in the right block: -0.5 gives -1, where an
			// int cast would give 0.
			list.add(new Wp("Waypoint " + (++counter), dim(),
					(int) Math.floor(mc.field_1724.method_23317()),
					(int) Math.floor(mc.field_1724.method_23318()),
					(int) Math.floor(mc.field_1724.method_23321())));
			save();
		}
		if (removeNearest.isOn()) {
			removeNearest.set(false);
			// Only waypoints in the current dimension are considered. If there are none, nothing
			// happens.
			list.stream()
					.filter(w -> dim().equals(w.dim()))
					.min(Comparator.comparingDouble(this::distance))
					.ifPresent(w -> {
						list.remove(w);
						save();
					});
		}
	}

	@Override
	public List<String> hudLines() {
		ensureLoaded();
		if (mc.field_1724 == null || mc.field_1687 == null)
			return List.of();
		String dim = dim();
		List<Wp> here = new ArrayList<>();
		for (Wp w : list) {
			if (dim.equals(w.dim()))
				here.add(w);
		}
		// Nearest first, then at most Max Shown entries are listed.
		here.sort(Comparator.comparingDouble(this::distance));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < Math.min(here.size(), maxShown.get().intValue()); i++) {
			Wp w = here.get(i);
			// Bearing in MC yaw terms (0 = south), taken relative to the player's facing
			double dx = w.x() + 0.5 - mc.field_1724.method_23317();
			double dz = w.z() + 0.5 - mc.field_1724.method_23321();
			// Worked example: a waypoint straight ahead gives rel 0 and "↑". A rel of -90 gives
			// round(-2), and floorMod turns that into 6, which is "←". floorMod keeps negative rel
			// values inside the array.
			float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
			float rel = class_3532.method_15393(bearing - mc.field_1724.method_36454());
			String arrow = ARROWS[Math.floorMod(Math.round(rel / 45.0f), 8)];
			// Distance is truncated to whole metres.
			out.add(w.name() + "  " + (int) distance(w) + "m " + arrow);
		}
		return out;
	}

	private double distance(Wp w) {
		// Targets the centre of the block horizontally. Y is used as stored.
		double dx = w.x() + 0.5 - mc.field_1724.method_23317();
		double dy = w.y() - mc.field_1724.method_23318();
		double dz = w.z() + 0.5 - mc.field_1724.method_23321();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	private String dim() {
		return mc.field_1687.method_27983().method_29177().toString();
	}

	private Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("abyss-waypoints.json");
	}

	private void ensureLoaded() {
		if (loaded)
			return;
		loaded = true;
		try {
			if (Files.exists(file())) {
				List<Wp> read = gson.fromJson(Files.readString(file()), new TypeToken<List<Wp>>() {
				}.getType());
				if (read != null) {
					list.addAll(read);
					// Numbering resumes from the loaded count: with 3 loaded, the next waypoint is
					// "Waypoint 4".
					counter = list.size();
				}
			}
		} catch (Exception e) {
			AbyssClient.LOGGER.warn("Could not read waypoints: {}", e.getMessage());
			// The unreadable file is moved aside, so the next save does not overwrite the
			// waypoints in it.
			try {
				Files.move(file(), file().resolveSibling("abyss-waypoints.json.bak"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ignored) {
			}
		}
	}

	private void save() {
		try {
			// The whole list is rewritten on every add or remove.
			Files.writeString(file(), gson.toJson(list));
		} catch (IOException e) {
			AbyssClient.LOGGER.warn("Could not save waypoints: {}", e.getMessage());
		}
	}
}
