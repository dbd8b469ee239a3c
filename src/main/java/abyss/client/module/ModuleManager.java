/*
 * Registers every feature module into one ordered list, sends tick, attack and HUD render events
 * to the enabled ones, and stores each module's enabled flag, key and settings in one JSON file in
 * the Fabric config directory. Registration happens in field initializers that run in declaration
 * order, so that order also sets the event order and the order of HUD lines. renderHud first draws
 * the text lines the modules return as one scaled, stacked group, then lets each module draw on
 * its own. load matches saved entries to modules by name, and an unreadable file is moved aside.
 */
package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.gui.Ui;
import abyss.client.setting.Setting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

// All modules plus save / load of their state. One place to see every feature.
public class ModuleManager {

	/**
	 * Must be declared and initialized before every reg(...) field below, because field
	 * initializers run top to bottom and reg would otherwise add to a null list.
	 */
	private final List<Module> modules = new ArrayList<>();

	/**
	 * Returns its argument with its own type, so each field keeps its concrete class while the
	 * module is also appended to the shared list; registering the same instance twice would make
	 * it receive every event twice.
	 */
	private <M extends Module> M reg(M m) {
		modules.add(m);
		return m;
	}

	// -------- Core --------
	public final Modules.Fps fps = reg(new Modules.Fps());
	public final Modules.Coordinates coordinates = reg(new Modules.Coordinates());
	public final Modules.Ping ping = reg(new Modules.Ping());
	public final Modules.Clock clock = reg(new Modules.Clock());
	public final Modules.Direction direction = reg(new Modules.Direction());
	public final Modules.Speed speed = reg(new Modules.Speed());
	public final Modules.Memory memory = reg(new Modules.Memory());
	public final Modules.Keystrokes keystrokes = reg(new Modules.Keystrokes());
	public final Modules.Cps cps = reg(new Modules.Cps());
	public final Modules.Combo combo = reg(new Modules.Combo());
	public final Modules.ArmorStatus armorStatus = reg(new Modules.ArmorStatus());
	public final Modules.PotionHud potionHud = reg(new Modules.PotionHud());
	public final Modules.PotCounter potCounter = reg(new Modules.PotCounter());

	// -------- Sets --------
	public final Modules.ServerInfo serverInfo = reg(new Modules.ServerInfo());
	public final Modules.Biome biome = reg(new Modules.Biome());
	public final Modules.WorldClock worldClock = reg(new Modules.WorldClock());
	public final Modules.FoodPreview foodPreview = reg(new Modules.FoodPreview());
	public final Modules.Reach reach = reg(new Modules.Reach());
	public final Modules.ItemCounter itemCounter = reg(new Modules.ItemCounter());
	public final Modules.PackDisplay packDisplay = reg(new Modules.PackDisplay());
	public final Modules.Cooldowns cooldowns = reg(new Modules.Cooldowns());
	public final Modules.TntCountdown tntCountdown = reg(new Modules.TntCountdown());
	public final Waypoints waypoints = reg(new Waypoints());
	public final Modules.HideScoreboard hideScoreboard = reg(new Modules.HideScoreboard());
	public final Modules.HideBossBars hideBossBars = reg(new Modules.HideBossBars());
	public final Modules.HideTitles hideTitles = reg(new Modules.HideTitles());
	public final Modules.StaticFov staticFov = reg(new Modules.StaticFov());
	public final Modules.NickHider nickHider = reg(new Modules.NickHider());
	public final Modules.AlwaysSprint alwaysSprint = reg(new Modules.AlwaysSprint());
	public final Modules.ChangeWeather changeWeather = reg(new Modules.ChangeWeather());
	public final Modules.LowFire lowFire = reg(new Modules.LowFire());
	public final Modules.CleanVignette cleanVignette = reg(new Modules.CleanVignette());
	public final Modules.ParticleLimiter particleLimiter = reg(new Modules.ParticleLimiter());
	public final Modules.Fullbright fullbright = reg(new Modules.Fullbright());
	public final Modules.Zoom zoom = reg(new Modules.Zoom());
	public final Modules.SteadyCamera steadyCamera = reg(new Modules.SteadyCamera());
	public final Modules.FreeLook freeLook = reg(new Modules.FreeLook());
	public final Modules.ToggleSneak toggleSneak = reg(new Modules.ToggleSneak());
	public final Modules.Crosshair crosshair = reg(new Modules.Crosshair());
	public final Modules.StretchedResolution stretched = reg(new Modules.StretchedResolution());
	public final Modules.SwingSpeed swingSpeed = reg(new Modules.SwingSpeed());
	public final Modules.Particles particles = reg(new Modules.Particles());
	public final Modules.LowHealthWarning lowHealth = reg(new Modules.LowHealthWarning());
	public final Modules.NowPlaying nowPlaying = reg(new Modules.NowPlaying());
	public final Lyrics lyrics = reg(new Lyrics());
	public final Modules.BetterChat betterChat = reg(new Modules.BetterChat());
	public final Modules.ClickSounds clickSounds = reg(new Modules.ClickSounds());
	public final Modules.AutoReconnect autoReconnect = reg(new Modules.AutoReconnect());
	public final Modules.NoWaterEffects noWaterEffects = reg(new Modules.NoWaterEffects());
	public final Modules.BorderlessFullscreen borderless = reg(new Modules.BorderlessFullscreen());
	/**
	 * These three instances share a class, so only their display names keep them apart as keys in
	 * the saved JSON; giving two of them the same name would make one entry overwrite the other on
	 * save.
	 */
	public final Modules.MediaButton mediaPlayPause = reg(new Modules.MediaButton("Media: play / pause", "toggle"));
	public final Modules.MediaButton mediaNext = reg(new Modules.MediaButton("Media: next track", "next"));
	public final Modules.MediaButton mediaPrevious = reg(new Modules.MediaButton("Media: previous track", "prev"));
	public final Modules.QuickAction quickAction = reg(new Modules.QuickAction());

	// -------- Hand & view --------
	public final Extras.ItemPhysics itemPhysics = reg(new Extras.ItemPhysics());
	public final Extras.Viewmodel viewmodel = reg(new Extras.Viewmodel());
	public final Extras.NoEquipDip noEquipDip = reg(new Extras.NoEquipDip());
	public final Extras.FogControl fogControl = reg(new Extras.FogControl());
	public final Extras.WorldTime worldTime = reg(new Extras.WorldTime());
	public final Extras.GlowingPotions glowingPotions = reg(new Extras.GlowingPotions());
	public final Extras.MenuBlur menuBlur = reg(new Extras.MenuBlur());
	/**
	 * These three overlays come from factory methods rather than constructors, but they are
	 * registered the same way as the others.
	 */
	public final Extras.DebugOverlay hitboxes = reg(Extras.hitboxes());
	public final Extras.DebugOverlay chunkBorders = reg(Extras.chunkBorders());
	public final Extras.DebugOverlay lightLevels = reg(Extras.lightLevels());
	public final Extras.AngleSnap angleSnap = reg(new Extras.AngleSnap());
	public final Extras.FlySpeed flySpeed = reg(new Extras.FlySpeed());
	public final Extras.SoundMixer soundMixer = reg(new Extras.SoundMixer());
	public final Extras.ScreenshotCopy screenshotCopy = reg(new Extras.ScreenshotCopy());
	public final Modules.CompactTab compactTab = reg(new Modules.CompactTab());

	// -------- Combat & social --------
	public final Extras.TotemPops totemPops = reg(new Extras.TotemPops());
	public final Extras.NametagHealth nametagHealth = reg(new Extras.NametagHealth());
	public final Extras.MobDistance mobDistance = reg(new Extras.MobDistance());
	public final Extras.CrystalTweaks crystalTweaks = reg(new Extras.CrystalTweaks());
	public final Extras.StreamerMode streamerMode = reg(new Extras.StreamerMode());

	// -------- Atmosphere --------
	public final Effects.HitEffects hitEffects = reg(new Effects.HitEffects());
	public final Effects.KillEffects killEffects = reg(new Effects.KillEffects());
	public final Effects.JumpCircles jumpCircles = reg(new Effects.JumpCircles());
	public final Effects.Trails trails = reg(new Effects.Trails());
	public final Effects.TargetRing targetRing = reg(new Effects.TargetRing());
	public final Effects.AmbientParticles ambientParticles = reg(new Effects.AmbientParticles());

	// -------- World & polish --------
	public final Extras.SmoothHotbar smoothHotbar = reg(new Extras.SmoothHotbar());
	public final Extras.BlockOutline blockOutline = reg(new Extras.BlockOutline());
	public final Extras.ShulkerPreview shulkerPreview = reg(new Extras.ShulkerPreview());
	public final Extras.NoHurtFlash noHurtFlash = reg(new Extras.NoHurtFlash());
	public final Effects.ExplosionEffects explosionEffects = reg(new Effects.ExplosionEffects());
	public final Effects.DeathEffects deathEffects = reg(new Effects.DeathEffects());
	public final Effects.Aura aura = reg(new Effects.Aura());
	public final Extras.HandSway handSway = reg(new Extras.HandSway());

	// -------- Visual Fidelity --------
	public final Lighting.DynamicLights dynamicLights = reg(new Lighting.DynamicLights());
	public final Lighting.ColorGrade colorGrade = reg(new Lighting.ColorGrade());
	public final Extras.SkinLayers3D skinLayers = reg(new Extras.SkinLayers3D());
	public final Extras.DisablePlants disablePlants = reg(new Extras.DisablePlants());
	public final Extras.ClearWater clearWater = reg(new Extras.ClearWater());
	public final Looks.StillTextures stillTextures = reg(new Looks.StillTextures());
	public final Looks.GlintColor glintColor = reg(new Looks.GlintColor());
	public final Looks.Halo halo = reg(new Looks.Halo());
	public final Looks.AbyssTitle abyssTitle = reg(new Looks.AbyssTitle());
	public final Looks.OldAnimations oldAnimations = reg(new Looks.OldAnimations());
	public final Effects.DeathAnimation deathAnimation = reg(new Effects.DeathAnimation());
	public final Lighting.MotionBlur motionBlur = reg(new Lighting.MotionBlur());
	public final Extras.ChatHeads chatHeads = reg(new Extras.ChatHeads());
	public final Extras.SwordOnHip swordOnHip = reg(new Extras.SwordOnHip());

	// -------- Look & feel --------
	public final Modules.HudStyle hudStyle = reg(new Modules.HudStyle());

	/**
	 * Initialized after all modules, which is fine because only save and load use it.
	 */
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	// ---------------------------------------------------------------- Helpers

	public List<Module> getModules() {
		// A read-only view backed by the live list, so callers see the registration order but
		// cannot add or remove modules.
		return Collections.unmodifiableList(modules);
	}

	/**
	 * Counts every enabled module, including ones that streamer mode keeps off the HUD.
	 */
	public int enabledCount() {
		int n = 0;
		for (Module m : modules) {
			if (m.isEnabled())
				n++;
		}
		return n;
	}

	// ---------------------------------------------------------------- Events

	public void onTick() {
		// Sampling runs on every tick even when the Cps module is disabled, and it runs before any
		// module's own onTick.
		cps.sample();
		for (Module m : modules) {
			if (m.isEnabled())
				m.onTick();
		}
	}

	/**
	 * Forwards the target to each enabled module in registration order; disabled modules never see
	 * it.
	 */
	public void onAttack(class_1297 target) {
		for (Module m : modules) {
			if (m.isEnabled())
				m.onAttack(target);
		}
	}

	// ---------------------------------------------------------------- Rendering

	public void renderHud(class_332 ctx) {
		class_310 mc = class_310.method_1551();
		// Nothing is drawn without a player or while the HUD is hidden
		if (mc.field_1724 == null || mc.field_1690.field_1842)
			return;

		List<String> lines = new ArrayList<>();
		for (Module m : modules) {
			// Streamer mode filters the same modules here and in the custom draw loop below, so a
			// hidden module produces neither text lines nor custom drawing.
			if (m.isEnabled() && !streamerMode.hides(m))
				lines.addAll(m.hudLines());
		}
		if (!lines.isEmpty()) {
			// Scaled group that hugs the top-left corner
			float s = hudStyle.scale.getFloat();
			ctx.method_51448().pushMatrix();
			ctx.method_51448().scale(s, s);
			// Font choice 0 styles each line with Ui.FONT; any other index uses the plain literal
			// text.
			boolean inter = hudStyle.font.index() == 0;
			boolean bg = hudStyle.background.isOn();
			int y = 5;
			for (String line : lines) {
				class_2561 text = inter ? Ui.styled(line, Ui.FONT) : class_2561.method_43470(line);
				int w = mc.field_1772.method_27525(text);
				// Text starts at x = 7, so the box from 3 to 11 + w leaves 4 units of padding on
				// each side; vertically it runs from 3 above the line start to 10 below it.
				if (bg)
					Ui.round(ctx, 3, y - 3, 11 + w, y + 10, 3.5f, 0x8C0A0D12);
				// The last argument is false when a background is drawn, so only lines without a
				// box get a shadow.
				ctx.method_51439(mc.field_1772, text, 7, y, 0xFFF2F5FA, !bg);
				y += 15;
			}
			// Popped before the loop below, so modules that draw on their own are not affected by
			// the HUD scale.
			ctx.method_51448().popMatrix();
		}
		for (Module m : modules) {
			if (m.isEnabled() && !streamerMode.hides(m))
				m.onRenderHud(ctx);
		}
	}

	// ---------------------------------------------------------------- Save / Load

	private Path configPath() {
		// Every module shares this single file, with one top-level entry per module name.
		return FabricLoader.getInstance().getConfigDir().resolve("abyss-launcher.json");
	}

	public void save() {
		JsonObject root = new JsonObject();
		for (Module m : modules) {
			JsonObject o = new JsonObject();
			// Each entry holds the enabled flag, the key and a nested object of settings keyed by
			// setting name.
			o.addProperty("enabled", m.isEnabled());
			o.addProperty("key", m.getKey());
			JsonObject st = new JsonObject();
			for (Setting<?> s : m.getSettings())
				st.add(s.getName(), gson.toJsonTree(s.toJson()));
			o.add("settings", st);
			// JsonObject.add replaces an existing property, so if two modules share a name, only
			// the later one is written.
			root.add(m.getName(), o);
		}
		try {
			// The whole file is rewritten on each save; a write error is only logged and leaves
			// the in-memory state unchanged.
			Files.writeString(configPath(), gson.toJson(root));
		} catch (IOException e) {
			AbyssClient.LOGGER.warn("Could not save config: {}", e.getMessage());
		}
	}

	public void load() {
		Path p = configPath();
		// When there is no file, every module keeps its constructed defaults.
		if (!Files.exists(p))
			return;
		try {
			// Gson returns null for empty input, which the next check treats as nothing to load.
			JsonObject root = gson.fromJson(Files.readString(p), JsonObject.class);
			if (root == null)
				return;
			for (Module m : modules) {
				// A module with no entry, or whose entry is not an object, keeps its current
				// values; entries that match no module are ignored.
				if (!root.has(m.getName()) || !root.get(m.getName()).isJsonObject())
					continue;
				JsonObject o = root.getAsJsonObject(m.getName());
				if (o.has("key"))
					m.setKey(o.get("key").getAsInt());
				if (o.has("settings") && o.get("settings").isJsonObject()) {
					JsonObject st = o.getAsJsonObject("settings");
					for (Setting<?> s : m.getSettings()) {
						// Only settings present in the file are applied, so settings added to a
						// module later keep their defaults.
						if (st.has(s.getName()))
							s.fromJson(toPlain(st.get(s.getName())));
					}
				}
				// Enabled state is applied last, after the settings
				if (o.has("enabled"))
					m.setEnabled(o.get("enabled").getAsBoolean());
			}
		} catch (Exception e) {
			// Modules updated before the failure keep the values already applied, so a partly read
			// file can leave mixed state.
			AbyssClient.LOGGER.warn("Could not read config, using defaults: {}", e.getMessage());
			// The unreadable file is moved aside, so the next save does not overwrite the
			// settings in it.
			try {
				// REPLACE_EXISTING overwrites an earlier backup. If the move fails, the error is
				// ignored, the bad file stays in place, and the next save replaces it.
				Files.move(p, p.resolveSibling("abyss-launcher.json.bak"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ignored) {
			}
		}
	}


	/**
	 * Turns a saved value into the plain Java type passed to Setting.fromJson. Arrays, objects and
	 * JSON null all become null.
	 */
	private static Object toPlain(JsonElement e) {
		if (!e.isJsonPrimitive())
			return null;
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean())
			return p.getAsBoolean();
		if (p.isNumber())
			return p.getAsDouble();
		// Any other primitive arrives here as a string.
		return p.getAsString();
	}
}
