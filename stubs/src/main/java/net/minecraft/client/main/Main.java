/*
 * Drives the client from typed commands instead of a launcher: boot builds the window, client and
 * renderers, starts the mods and opens the title screen, then main runs commands that a daemon
 * thread reads from standard input, fitting a tick plus a frame in between every 50 ms until the
 * client stops running. Each command goes through run, which turns it into key, mouse, window or
 * world changes; mouseX, mouseY, button and lastDown are shared by the move, drag, scroll and
 * click paths. Unlike the game's real entry point, which parses launch options and hands control
 * to the client's own loop, main ignores its arguments.
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.impl.Loader;
import net.minecraft.class_1011;
import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_2664;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_32;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_757;
import net.minecraft.class_761;

import org.lwjgl.glfw.GLFW;

import standin.LyricsService;

/**
 * Stand-in for the game's start and main loop: opens the window, lets the loader stand-in start the mods, shows the
 * title screen, then runs ticks (20 a second) and frames, and takes typed commands from standard input (README).
 */
public final class Main {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("esc", 256), Map.entry("escape", 256),
            Map.entry("enter", 257), Map.entry("tab", 258), Map.entry("backspace", 259), Map.entry("delete", 261),
            Map.entry("right", 262), Map.entry("left", 263), Map.entry("down", 264), Map.entry("up", 265),
            Map.entry("space", 32), Map.entry("lshift", 340), Map.entry("lctrl", 341), Map.entry("rshift", 344));

    public static class_310 mc;
    private static double mouseX, mouseY;
    private static int button = -1;
    private static long lastDown;
    private static int frames;
    private static long fpsSecond;

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        boot();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.put(l);
            } catch (IOException | InterruptedException ignored) {
                // end of input
            }
            // End of input or a read failure queues quit, so the loop ends with the stream instead
            // of idling forever.
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (mc.running) {
            // A waiting line always runs before a due tick, so a burst of commands holds ticks
            // back; the 5 ms poll bounds how late an idle tick starts.
            String line = lines.poll(5, TimeUnit.MILLISECONDS);
            if (line != null) {
                try {
                    run(line.trim());
                } catch (RuntimeException e) {
                    System.out.println("! " + line + ": " + e);
                }
            } else if (System.nanoTime() >= next) {
                tick();
                frame();
                // The next deadline counts from the end of this frame, so a slow tick stretches
                // the period, unlike the game, which runs extra ticks to catch up.
                next = System.nanoTime() + 50_000_000L;
            }
            GLFW.glfwPollEvents();
        }
        stop();
    }

    /** Window, client, the mods' entrypoints, the title screen, then CLIENT_STARTED. */
    public static class_310 boot() {
        class_1041 window = new class_1041(854, 480, "Minecraft (stand-in)");
        mc = class_310.method_1551();
        mc.window = window;
        RenderSystem.initRenderer();
        mc.field_1773 = new class_757();
        mc.field_1769 = new class_761();
        mc.levelStorage = new class_32(Path.of("saves"));
        windows();
        // Playing a saved world joins it as a world file: its level.json holds the world file's fields too.
        mc.worldOpener.opener = folder -> WorldFile.join(mc, mc.levelStorage.method_19636().resolve(folder).resolve("level.json"));
        Loader.initClients();
        mc.method_1507(new class_442());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        return mc;
    }

    /**
     * The Windows-only helpers' stand-ins (README): the lyrics service on 127.0.0.1 unless abyss.lyrics.url names one,
     * and os.name naming Windows, set once the JDK parts that pick their platform from it at first use are loaded.
     */
    private static void windows() {
        try {
            if (System.getProperty("abyss.lyrics.url") == null) System.setProperty("abyss.lyrics.url", LyricsService.start(Path.of("lyrics")));
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(new Font(Font.DIALOG, Font.PLAIN, 12)).stringWidth("x");
            Class.forName("java.lang.ProcessBuilder$Redirect");
            Class.forName("java.lang.ProcessImpl");
            Class.forName("jdk.net.ExtendedSocketOptions");
        } catch (IOException | InterruptedException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("os.name", "Windows 11");
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
        System.out.println("Stopped");
    }

    public static void tick() {
        mc.method_1574();
    }

    /** One frame: the world and the HUD in game, then the open screen on top. */
    public static BufferedImage frame() {
        class_1041 w = mc.window;
        // BufferedImage rejects a zero width or height, so a zero-sized framebuffer still gets a
        // 1x1 image.
        BufferedImage img = new BufferedImage(Math.max(1, w.method_4489()), Math.max(1, w.method_4506()), BufferedImage.TYPE_INT_ARGB);
        var ctx = new net.minecraft.class_332(img, w.method_4495());
        float delta = mc.tickCounter.tickProgress;
        if (mc.field_1687 != null && mc.field_1724 != null) mc.field_1773.method_3192(ctx, mc.tickCounter);
        class_437 screen = mc.field_1755;
        if (screen != null) screen.method_25394(ctx, (int) mouseX, (int) mouseY, delta);
        frames++;
        // fps holds the frames counted during the previous whole wall-clock second, stored when
        // the second number changes.
        long second = System.nanoTime() / 1_000_000_000L;
        if (second != fpsSecond) {
            mc.fps = frames;
            frames = 0;
            fpsSecond = second;
        }
        return img;
    }

    /** Runs one typed command (the README lists them). */
    public static void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).trim();
        class_437 screen = mc.field_1755;
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "press" -> key(a[1], true);
            case "release" -> key(a[1], false);
            // One tick between press and release lets bindings that are polled on ticks see the
            // key held.
            case "tap" -> { key(a[1], true); tick(); key(a[1], false); }
            case "type" -> rest.codePoints().forEach(c -> { if (mc.field_1755 != null) mc.field_1755.method_25400(new class_11905(c)); });
            case "move", "drag" -> {
                double dx = d(a[1]) - mouseX, dy = d(a[2]) - mouseY;
                mouseX = d(a[1]);
                mouseY = d(a[2]);
                if (button >= 0 && screen != null) screen.method_25403(new class_11909(mouseX, mouseY, button), dx, dy);
                if (screen == null && mc.field_1724 != null) mc.field_1724.method_5872(dx, dy);
            }
            case "down" -> mouse(d(a[1]), d(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0, true);
            case "up" -> mouse(d(a[1]), d(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0, false);
            case "click" -> {
                int b = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                mouse(d(a[1]), d(a[2]), b, true);
                if (screen == null) tick(); // in game the binding is held for a tick and let go for one
                mouse(d(a[1]), d(a[2]), b, false);
                if (screen == null) tick();
            }
            case "scroll" -> {
                mouseX = d(a[1]);
                mouseY = d(a[2]);
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, d(a[3]));
            }
            case "size" -> size(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "join" -> WorldFile.join(mc, Path.of(rest));
            case "attack" -> attack(mc.field_1687.method_8469(Integer.parseInt(a[1])));
            case "pos" -> {
                mc.field_1724.x = d(a[1]);
                mc.field_1724.y = d(a[2]);
                mc.field_1724.z = d(a[3]);
                if (a.length > 5) {
                    mc.field_1724.yaw = (float) d(a[4]);
                    mc.field_1724.pitch = (float) d(a[5]);
                }
            }
            case "ground" -> {
                mc.field_1724.floor = d(a[1]);
                mc.field_1724.onGround = false;
            }
            case "velocity" -> mc.field_1687.method_8469(Integer.parseInt(a[1])).velocity = new class_243(d(a[2]), d(a[3]), d(a[4]));
            case "hurt" -> {
                net.minecraft.class_1309 e = (net.minecraft.class_1309) mc.field_1687.method_8469(Integer.parseInt(a[1]));
                e.field_6235 = 10;
                e.health -= a.length > 2 ? (float) d(a[2]) : 1f;
            }
            case "chat" -> mc.inGameHud.chat.method_1812(class_2561.method_43470(rest));
            case "status" -> mc.method_1562().method_11148(new class_2663(Integer.parseInt(a[1]), Byte.parseByte(a[2])));
            case "sound" -> mc.method_1483().method_4873(new class_1109(new class_3414(class_2960.method_12829(a[1])), class_3419.field_15250,
                    a.length > 2 ? (float) d(a[2]) : 1f, 1f, 0, 0, 0));
            case "particle" -> {
                var type = net.minecraft.class_7923.field_41180.method_63535(net.minecraft.class_2960.method_12829(a[1]));
                if (type == null) throw new IllegalArgumentException("unknown particle " + a[1]);
                for (int i = 0, n = a.length > 5 ? Integer.parseInt(a[5]) : 1; i < n; i++) mc.field_1687.method_8406(type, d(a[2]), d(a[3]), d(a[4]), 0, 0.05, 0);
            }
            case "explode" -> mc.method_1562().method_11124(new class_2664(new class_243(d(a[1]), d(a[2]), d(a[3])), a.length > 4 ? (float) d(a[4]) : 4f));
            case "disconnect" -> {
                WorldFile.leave(mc);
                mc.method_1507(new class_419(new class_442(), class_2561.method_43470("Disconnected"), class_2561.method_43470(rest.isEmpty() ? "Connection lost" : rest)));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) { tick(); frame(); }
            }
            case "frame" -> {
                try {
                    File out = new File(rest);
                    ImageIO.write(frame(), "png", out);
                    System.out.println("Saved " + out.getAbsolutePath());
                } catch (IOException e) {
                    System.out.println("! could not save " + rest + ": " + e.getMessage());
                }
            }
            case "serve" -> {
                try {
                    var world = a.length > 2 ? com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(Path.of(a[2]))).getAsJsonObject() : new com.google.gson.JsonObject();
                    System.out.println("Serving on 127.0.0.1:" + new net.minecraft.server.GameServer(Integer.parseInt(a[1]), world).port());
                } catch (IOException e) {
                    System.out.println("! could not serve: " + e.getMessage());
                }
            }
            case "quit" -> mc.method_1592();
            default -> System.out.println("! unknown command: " + a[0]);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    /** A key by name (README), a single letter or digit, f1..f12, or a GLFW key code. */
    public static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (KEYS.containsKey(n)) return KEYS.get(n);
        // One character gives its uppercase code point, which matches GLFW's letter and digit
        // codes: "a" gives 65, "5" gives 53.
        if (n.length() == 1) return Character.toUpperCase(n.charAt(0));
        // "f3" gives GLFW_KEY_F1 + 2.
        if (n.matches("f\\d+")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(n.substring(1)) - 1;
        // Any other name must be a number; otherwise the NumberFormatException is reported by
        // main's catch.
        return Integer.parseInt(n);
    }

    /** The key is held (or let go) in the window; a press also goes to the open screen. */
    public static void key(String name, boolean down) {
        int code = keyCode(name);
        mc.window.setKey(code, down);
        for (class_304 b : new class_304[] {mc.field_1690.field_1894, mc.field_1690.field_1913, mc.field_1690.field_1881,
                mc.field_1690.field_1849, mc.field_1690.field_1903, mc.field_1690.field_1832}) {
            if (b.code == code) b.setPressed(down);
        }
        // The inventory and hotbar keys act in game only.
        for (class_304 b : mc.field_1690.field_1852) if (b.code == code && (!down || mc.field_1755 == null)) b.setPressed(down);
        if (mc.field_1690.field_1822.code == code && (!down || mc.field_1755 == null)) mc.field_1690.field_1822.setPressed(down);
        if (down && mc.field_1755 != null) mc.field_1755.method_25404(new class_11908(code));
        if (down && code == GLFW.GLFW_KEY_F2) screenshot();
        // In game the digit keys pick the hotbar slot.
        if (down && mc.field_1755 == null && mc.field_1724 != null && code >= '1' && code <= '9') mc.field_1724.method_31548().selected = code - '1';
    }

    /** F2: the frame saved through the screenshot recorder as screenshots/DATE.png, its message in chat. */
    private static void screenshot() {
        String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png";
        class_318.method_22691(new class_1011(frame()), new File("screenshots", name), mc.inGameHud.chat::method_1812);
    }

    /** The window is resized (waiting up to a second for the new framebuffer size); the open screen is laid out anew. */
    public static void size(int w, int h) {
        class_1041 win = mc.window;
        GLFW.glfwSetWindowSize(win.method_4490(), w, h);
        long end = System.currentTimeMillis() + 1000;
        while ((win.method_4489() != w || win.method_4506() != h) && System.currentTimeMillis() < end) GLFW.glfwPollEvents();
        // Sizes are passed in scaled units, rounded up: 855 pixels at scale 2 gives 428.
        if (mc.field_1755 != null) mc.field_1755.init(mc, (int) Math.ceil(win.method_4489() / win.method_4495()), (int) Math.ceil(win.method_4506() / win.method_4495()));
    }

    /** A button goes down or up at a point: to the open screen, or in game the attack / use bindings. */
    private static void mouse(double x, double y, int b, boolean down) {
        mouseX = x;
        mouseY = y;
        class_437 screen = mc.field_1755;
        if (screen == null) {
            (b == 0 ? mc.field_1690.field_1886 : mc.field_1690.field_1904).setPressed(down);
            return;
        }
        class_11909 click = new class_11909(x, y, b);
        if (down) {
            long now = System.currentTimeMillis();
            // Two presses less than 250 ms apart count as a double click, whichever buttons they
            // were.
            boolean doubled = now - lastDown < 250;
            lastDown = now;
            button = b;
            screen.method_25402(click, doubled);
        } else {
            button = -1;
            screen.method_25406(click);
        }
    }

    /** The player attacks an entity: the attack callback runs, then the hand swings; a living target is hurt. */
    public static void attack(class_1297 target) {
        AttackEntityCallback.EVENT.invoker().interact(mc.field_1724, mc.field_1687, class_1268.field_5808, target, null);
        mc.field_1724.handSwinging = true;
        if (target instanceof net.minecraft.class_1309 living) living.field_6235 = 10;
    }
}
