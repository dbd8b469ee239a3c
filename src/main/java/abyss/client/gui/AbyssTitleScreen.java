/*
 * Draws a main menu over either the inherited panorama or a generated starfield: a left rail of
 * six actions, a spring-animated wordmark, and a sliding panel that lists singleplayer worlds or
 * saved servers. Every frame clears hits and then refills it as each widget is drawn. The click
 * handler walks hits from last to first, so input always targets the latest frame and widgets
 * drawn later win where rectangles overlap. The fields panel, selected, scroll and scrollTarget
 * are shared by the rail, the list, the keyboard handler and reveal, and togglePanel resets them
 * whenever the panel changes. If drawing throws, the screen sets broken and hands over to a new
 * class_442.
 */
package abyss.client.gui;

import abyss.client.AbyssClient;
import abyss.client.module.Looks;
import abyss.client.module.ModuleManager;
import abyss.client.render.GlowFx;

import java.net.UnknownHostException;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.IntConsumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_12239;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_32;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_34;
import net.minecraft.class_3532;
import net.minecraft.class_410;
import net.minecraft.class_412;
import net.minecraft.class_4189;
import net.minecraft.class_420;
import net.minecraft.class_422;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_4325;
import net.minecraft.class_442;
import net.minecraft.class_445;
import net.minecraft.class_524;
import net.minecraft.class_525;
import net.minecraft.class_526;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

import org.lwjgl.glfw.GLFW;

/**
 * The player-facing main menu: a drifting field behind the Abyss logo,
 * a quiet rail of actions, and a content panel that slides in for
 * singleplayer worlds and saved servers.
 */
public class AbyssTitleScreen extends class_442 {

    /**
     * NONE leaves only the rail and the background scene, either the wordmark or the space scene;
     * SINGLE and MULTI select which list drawPanel shows.
     */
    private enum Panel { NONE, SINGLE, MULTI }

    /**
     * A clickable rectangle recorded during drawing, with half-open bounds so two rectangles that
     * share an edge never both claim a pointer on it; the click handler always passes 0 to action.
     */
    private record Hit(int x1, int y1, int x2, int y2, IntConsumer action) {
        boolean contains(double mx, double my) {
            return mx >= x1 && mx < x2 && my >= y1 && my < y2;
        }
    }

    /**
     * Identifier passed to Ui.styled for every wordmark letter, both when measuring its width and
     * when drawing it, so measured and drawn glyphs agree.
     */
    private static final class_2960 WORDMARK = class_2960.method_60655("abyss", "wordmark");

    /**
     * Its length sizes every per-letter physics array below, so a different word resizes them all
     * without further changes.
     */
    private static final String WORD = "abyss";

    /**
     * Unscaled gap added after each letter's width; drawWordmark multiplies it by the scale s
     * along with the widths.
     */
    private static final int TRACK = 4;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Sentinel cached in textures for worlds without a usable icon, so the file is not re-read
     * every frame; rowIcon compares against it by reference and draws a letter tile instead.
     */
    private static final class_2960 MISSING = class_2960.method_60655("abyss", "menu/missing");

    /** Set when drawing fails and the vanilla menu has taken over. */
    public static boolean broken;

    /**
     * Changed only by togglePanel; the keyboard, scroll and list code all read it to decide what
     * they act on.
     */
    private Panel panel = Panel.NONE;
    /**
     * Keyed animation values; frame calls anim.frame(dt) once before any anim.to lookup, and each
     * distinct key string names its own independent value.
     */
    private final Ui.Anim anim = new Ui.Anim();
    /**
     * Rebuilt from empty every frame in draw order; method_25402 relies on that order to give
     * later widgets priority.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Origin for t, the seconds since construction that drive the entrance timing, the twinkle,
     * the rotation and the random kicks.
     */
    private final long openedAt = System.nanoTime();
    /**
     * Previous frame's nanoTime, used only to derive dt.
     */
    private long lastFrame = System.nanoTime();
    /**
     * Last pointer position, written both at the start of frame and by the click handler, so
     * over() and the hit tests use the same coordinates.
     */
    private double mouseX;
    private double mouseY;
    /**
     * Set by the click handler before any action runs; list rows read it to tell a double click on
     * an already selected row from a plain selection.
     */
    private boolean doubleClick;
    /**
     * Eased panel visibility from 0 to 1, recomputed once per frame and used to fade the
     * background, the wordmark and the panel.
     */
    private float panelA;

    // Panel fade applied to panel content during this frame.
    private float pa = 1f;

    // Letter physics: damped springs around rest, kicked by pointer hits and random bursts.
    private final double[] lox = new double[WORD.length()], loy = new double[WORD.length()], lrot = new double[WORD.length()];
    /**
     * Per-letter velocities for x, y and rotation, integrated together with the offsets above.
     */
    private final double[] lvx = new double[WORD.length()], lvy = new double[WORD.length()], lvr = new double[WORD.length()];
    /**
     * Seconds after opening before each letter's physics starts: 0.15 + 0.1·i, so the fifth letter
     * starts at 0.55 s and keeps its starting offset until then.
     */
    private final double[] ldelay = new double[WORD.length()];
    /**
     * Shared by the constructor, kickAll and the timed kicks, unlike the fixed-seed generator used
     * for the stars.
     */
    private final Random rng = new Random();
    /**
     * Time in seconds of the next random kick; starting at 6 keeps the first one well clear of the
     * fall-in.
     */
    private double nextKick = 6;
    /**
     * Per-letter latch so a pointer resting on a letter kicks it only once; it is released when
     * the pointer moves beyond 1.5 times the reach.
     */
    private final boolean[] touched = new boolean[WORD.length()];
    private float lastT;

    // Static star field: x, y, size, twinkle phase.
    private final float[] stars = new float[260 * 4];
    /**
     * Offset actually drawn; list moves it 30% of the way toward scrollTarget on each frame.
     */
    private float scroll;
    /**
     * Where the wheel, the keyboard and reveal want the list to be; it is clamped to 0..maxScroll.
     */
    private float scrollTarget;
    /**
     * Written by the latest list pass; the wheel and reveal clamp against it, so it stays 0 until
     * a list has been drawn.
     */
    private float maxScroll;
    /**
     * Index into the open panel's list, or -1 for none; togglePanel and the deletions reset it to
     * -1.
     */
    private int selected = -1;
    /**
     * Message shown in the footer until noticeUntil, a wall-clock time in milliseconds; both are
     * set by say.
     */
    private String notice = "";
    private long noticeUntil;

    /**
     * Replaced as a whole on the client executor after each load, never changed in place.
     */
    private List<class_34> worlds = List.of();
    /**
     * loadingWorlds blocks overlapping loads and switches the header to "Loading…"; both flags are
     * set together on success or failure.
     */
    private boolean loadingWorlds, worldsLoaded;
    /**
     * Stays null until the server panel first opens; each loadServers builds a fresh instance.
     */
    private class_641 servers;
    /**
     * Replaced on every loadServers after the old one is told to stop, and stopped again in
     * method_25432.
     */
    private class_644 pinger = new class_644();
    /**
     * Key to texture id for world and server icons, including MISSING entries for worlds without
     * an icon; method_25432 releases and clears it.
     */
    private final Map<String, class_2960> textures = new HashMap<>();
    /**
     * Favicon array last decoded for each server key; it is compared by reference to notice when a
     * server sends a new favicon.
     */
    private final Map<String, byte[]> faviconBytes = new HashMap<>();
    /**
     * Memoizes the identifier per icon name so drawing does not build a new one each frame.
     */
    private final Map<String, class_2960> iconIds = new HashMap<>();

    /**
     * Seeds the star field with a fixed value so it looks the same on every open, and places each
     * letter 420 + 40·i above its rest position with a random sideways offset of up to ±40, so the
     * letters fall in one after another.
     */
    public AbyssTitleScreen() {
        super(false);
        Random r = new Random(11L);
        for (int i = 0; i < stars.length; i += 4) {
            stars[i] = r.nextFloat();
            stars[i + 1] = r.nextFloat();
            // Star size from 0.4 to 1.8; drawSpace uses it for both brightness and twinkle speed.
            stars[i + 2] = 0.4F + r.nextFloat() * 1.4F;
            stars[i + 3] = r.nextFloat() * 6.28F;
        }
        for (int i = 0; i < WORD.length(); i++) {
            ldelay[i] = 0.15 + i * 0.1;
            lox[i] = (rng.nextDouble() - 0.5) * 80;
            // The first letter starts at -420 and the fifth at -580, so later letters fall from
            // higher as well as later.
            loy[i] = -420 - i * 40;
            // Even letters start tilted one way and odd letters the other, with a magnitude from
            // 1.0 to 2.4.
            lrot[i] = (i % 2 == 0 ? 1 : -1) * (1.0 + rng.nextDouble() * 1.4);
        }
    }

    private static ModuleManager mm() {
        return AbyssClient.INSTANCE.getModules();
    }

    /**
     * Only the server list is reloaded here; the world list keeps whatever the last load produced.
     */
    @Override
    protected void method_25426() {
        // Pings stopped when this screen was removed start again when it comes back.
        if (panel == Panel.MULTI) loadServers();
    }

    /**
     * Calls pinger.method_3000 only while the server panel is open and does nothing otherwise.
     */
    @Override
    public void method_25393() {
        if (panel == Panel.MULTI) pinger.method_3000();
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    /**
     * After every registered texture id is released, clearing the map makes worldIcon and
     * serverIcon decode and register again if this screen is drawn later.
     */
    @Override
    public void method_25432() {
        pinger.method_3004();
        for (class_2960 id : new ArrayList<>(textures.values())) field_22787.method_1531().method_4615(id);
        textures.clear();
    }

    /**
     * Wraps all drawing so that any RuntimeException from frame logs the error, sets broken and
     * opens a new class_442; nothing in this class clears broken again.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        try {
            frame(ctx, mx, my, delta);
        } catch (RuntimeException e) {
            AbyssClient.LOGGER.error("The Abyss main menu failed to draw; using the vanilla one", e);
            broken = true;
            field_22787.method_1507(new class_442());
        }
    }

    // Left rail width: a quarter of the screen, clamped to 160..200.
    private int railWidth() {
        // A 480-wide screen gives 120, raised to 160; a 1000-wide screen gives 250, lowered to
        // 200.
        return class_3532.method_15340(field_22789 / 4, 160, 200);
    }

    /**
     * Draws the background, brand, rail, wordmark, panel, top-right buttons and footer in that
     * order; since clicks scan hits from last to first, footer and corner buttons beat the panel,
     * which beats the wordmark and the rail.
     */
    private void frame(class_332 ctx, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Caps dt at 0.05 s so that after a 200 ms stall the springs advance only 50 ms and
        // letters don't fly off.
        float dt = Math.min(0.05F, (now - lastFrame) / 1e9F);
        lastFrame = now;
        anim.frame(dt);
        mouseX = mx;
        mouseY = my;
        hits.clear();
        float t = (now - openedAt) / 1e9F;
        Looks.AbyssTitle mod = mm().abyssTitle;
        // Theme index 1 selects the generated space scene; any other index uses the panorama path.
        boolean space = mod.theme.index() == 1;
        // Shared fade for the panel, the background blur, the space dimming and the wordmark.
        panelA = anim.to("panel", panel != Panel.NONE ? 1 : 0, 10f);

        // Vanilla panorama, blurred while a panel is open, under the surfaces.
        int sw = field_22789;
        int sh = field_22790;
        int railW = railWidth();
        if (space) {
            drawSpace(ctx, t, sw, sh, railW);
        } else {
            method_57728(ctx, delta);
            if (panelA > 0.05F) method_57734(ctx);

            if (mod.darken.isOn()) ctx.method_25296(0, 0, sw, sh, 0x30000000, 0x70000000);
            // Darkens behind the rail with 3 px strips whose alpha falls off quadratically: 0x90
            // at the left edge and 0x24 halfway across the railW + 40 span.
            for (int x = 0; x < railW + 40; x += 3) {
                float f = 1f - x / (float) (railW + 40);
                ctx.method_25294(x, 0, x + 3, sh, ((int) (0x90 * f * f)) << 24 | 0x0A1018);
            }
        }

        // Top-left brand mark and greeting.
        Ui.image(ctx, Ui.LOGO_TILE, 20, 16, 16, 16, 256, -1);
        Ui.title(ctx, WORD, 42, 17, Ui.TEXT);
        // Falls back to "Player" when field_22787.method_1548() returns null.
        String user = field_22787.method_1548() != null ? field_22787.method_1548().method_1676() : "Player";
        Ui.text(ctx, "Welcome back, " + user, 20, 38, Ui.TEXT_FAINT);

        drawRail(ctx, t, sw, sh, railW);
        // The wordmark appears only in the panorama theme and only until the panel is almost fully
        // open; its alpha 1 - panelA fades it out as the panel fades in.
        if (!space && panelA < 0.98F) drawWordmark(ctx, t, dt, sw, sh, railW, 1 - panelA);
        // The panel starts 12 px right of the rail and is skipped entirely while it is nearly
        // invisible.
        if (panelA > 0.02F) drawPanel(ctx, sw, sh, railW + 12);
        drawTopRight(ctx, sw);
        drawFooter(ctx, sw, sh);
    }

    /**
     * Draws a gradient, three glow blobs drifting slowly on phase-shifted circles, a twinkling
     * star field, and two logo marks turning in opposite directions, centred in the area right of
     * the rail and dimmed while the panel is open.
     */
    private void drawSpace(class_332 ctx, float t, int sw, int sh, int railW) {
        ctx.method_25296(0, 0, sw, sh, 0xFF04060B, 0xFF0A1020);

        int[][] blobs = {{0x264D_B8FF, 0}, {0x1E7A_5CFF, 1}, {0x184D_B8FF, 2}};
        for (int[] b : blobs) {
            // Each blob's phase is shifted by 2.1 radians so the three never move in step.
            double a = t * 0.03 + b[1] * 2.1;
            // The blobs are 0.9, 1.15 and 1.4 times the screen height.
            int size = (int) (sh * (0.9 + b[1] * 0.25));
            int x = (int) (sw * (0.25 + b[1] * 0.25) + Math.cos(a) * sw * 0.06) - size / 2;
            int y = (int) (sh * (0.45 + Math.sin(a * 1.3) * 0.08)) - size / 2;
            Ui.image(ctx, GlowFx.GLOW, x, y, size, size, 256, b[0]);
        }

        for (int i = 0; i < stars.length; i += 4) {
            // Twinkle factor ranges from 0.55 to 1.0, and larger stars oscillate faster.
            float tw = 0.55F + 0.45F * (float) Math.sin(t * (0.8 + stars[i + 2]) + stars[i + 3]);
            // Brightness is half the size capped at 1, times the twinkle; the largest size, 1.8,
            // peaks at 0.9 · 255 ≈ 229.
            int a = (int) (Math.min(1, stars[i + 2] * 0.5F) * tw * 255);
            int x = (int) (stars[i] * sw);
            int y = (int) (stars[i + 1] * sh);
            ctx.method_25294(x, y, x + 1, y + 1, (a << 24) | 0xCFE6FF);
        }

        // 1 with the panel closed, 0.4 with it fully open.
        float dim = 1 - panelA * 0.6F;
        int cx = railW + (sw - railW) / 2;
        int cy = (int) (sh * 0.52);
        // The mark size is the smaller of 62% of the screen height and 70% of the width right of
        // the rail.
        int size = (int) Math.min(sh * 0.62, (sw - railW) * 0.7);

        Ui.image(ctx, GlowFx.GLOW, cx - size, cy - size, size * 2, size * 2, 256, Ui.alpha(0x404DB8FF, dim));
        // Each rotation sits inside its own push/pop so the transform does not leak into the
        // second mark or into later drawing.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy);
        ctx.method_51448().rotate(-t * 0.07F);
        // The outer mark is 1.56 times the size and faint, and turns at -0.07 radians per second
        // against the inner mark's 0.12.
        Ui.image(ctx, Ui.LOGO_MARK, (int) (-size * 0.78), (int) (-size * 0.78), (int) (size * 1.56), (int) (size * 1.56), 256, Ui.alpha(0x30FFFFFF, dim));
        ctx.method_51448().popMatrix();
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy);
        ctx.method_51448().rotate(t * 0.12F);
        Ui.image(ctx, Ui.LOGO_MARK, -size / 2, -size / 2, size, size, 256, Ui.alpha(0xF0FFFFFF, dim));
        ctx.method_51448().popMatrix();
    }

    /**
     * Stacks six items whose height is sh/14 clamped to 20..28, centred vertically but never above
     * y=54, below the greeting; at sh=480 the height is 28 and the first item sits at y=150.
     */
    private void drawRail(class_332 ctx, float t, int sw, int sh, int railW) {
        int itemH = class_3532.method_15340(sh / 14, 20, 28);
        int y0 = Math.max(54, (sh - itemH * 6) / 2 - 6);
        String[] names = {"Singleplayer", "Multiplayer", "Realms", "abyss", "Options", "Quit"};
        String[] icons = {"single", "multi", "realms", "client", "options", "quit"};
        for (int i = 0; i < names.length; i++) {
            // Staggered entrance: item i starts 0.12 + 0.06·i s after opening, takes 0.35 s, and
            // eases out quadratically while sliding in from 26 px to the left.
            float in = class_3532.method_15363((t - 0.12F - i * 0.06F) / 0.35F, 0, 1);
            float ease = 1 - (1 - in) * (1 - in);
            int x = 12 - (int) ((1 - ease) * 26);
            // Only the first two items can show as active, since they are the only ones tied to a
            // panel.
            boolean active = (i == 0 && panel == Panel.SINGLE) || (i == 1 && panel == Panel.MULTI);
            // The index-to-action mapping must stay aligned with the names and icons arrays above;
            // index 5 falls through to the default.
            Runnable act = switch (i) {
                case 0 -> () -> togglePanel(Panel.SINGLE);
                case 1 -> () -> togglePanel(Panel.MULTI);
                case 2 -> () -> field_22787.method_1507(new class_4325(this));
                case 3 -> () -> field_22787.method_1507(new ClickGui(this));
                case 4 -> () -> field_22787.method_1507(new class_429(this, field_22787.field_1690));
                default -> () -> field_22787.method_1592();
            };
            // Drawn 3 px shorter than the step so adjacent highlights leave a gap.
            navItem(ctx, i, names[i], icons[i], x, y0 + i * itemH, railW - 22, itemH - 3, active, act, ease);
        }
    }

    private void navItem(class_332 ctx, int idx, String label, String icon, int x, int y, int w, int h, boolean active, Runnable action, float appear) {
        // The highlight strength is the larger of the active value and 80% of the hover value; the
        // active state adds a bordered card and a small accent bar on the left edge.
        boolean hover = over(x, y, x + w, y + h);
        float a = anim.to("nav" + idx, active ? 1 : 0, 14f);
        float hv = anim.to("navh" + idx, hover ? 1 : 0, 16f);
        if (hv > 0.01F || a > 0.01F) {
            float k = Math.max(a, hv * 0.8F);
            // Every alpha is multiplied by appear, so nothing shows while the item is still
            // sliding in.
            Ui.round(ctx, x, y, x + w, y + h, 7f, (int) (appear * k * 0x22) << 24 | 0xFFFFFF);
            if (a > 0.01F) {
                Ui.card(ctx, x, y, x + w, y + h, 7f, (int) (appear * a * 0x10) << 24 | 0xFFFFFF,
                        (int) (appear * a * 0x50) << 24 | 0xFFFFFF);
                Ui.round(ctx, x + 3, y + h / 2f - 4, x + 5, y + h / 2f + 4, 1, Ui.alpha(Ui.ACCENT, appear * a));
            }
        }
        int c = Ui.mix(Ui.TEXT_DIM, Ui.TEXT, Math.max(hv, a));
        icon(ctx, icon, x + 12, y + (h - 11) / 2, 11, Ui.alpha(c, appear));
        Ui.draw(ctx, label, active ? Ui.BOLD : Ui.FONT, x + 30, y + (h - 8) / 2, Ui.alpha(c, appear));
        // The hit is registered whether or not the item has finished appearing, so it can be
        // clicked during the entrance.
        hits.add(new Hit(x, y, x + w, y + h, b -> action.run()));
    }

    /** Shoves every letter of the wordmark by a random amount scaled by power. */
    private void kickAll(double power) {
        // Adds sideways velocity of up to ±260·power, upward velocity of 200 to 720 times power
        // (negative y is up), and spin of up to ±9·power; togglePanel uses 0.7 and a click on the
        // word uses 1.0.
        for (int i = 0; i < WORD.length(); i++) {
            lvx[i] += (rng.nextDouble() - 0.5) * 520 * power;
            lvy[i] -= (200 + rng.nextDouble() * 520) * power;
            lvr[i] += (rng.nextDouble() - 0.5) * 18 * power;
        }
    }

    /**
     * Scales the word to the screen height, centres it right of the rail at 52% of the height
     * behind a soft glow, applies random and pointer kicks, integrates each letter's springs,
     * draws the letters, and registers one hit over the whole word.
     */
    private void drawWordmark(class_332 ctx, float t, float dt, int sw, int sh, int railW, float alpha) {
        class_327 tr = field_22787.field_1772;
        // At sh=480 the scale is 2.53; the clamp keeps it between 1.3 and 3.4.
        float s = class_3532.method_15363(sh / 190f, 1.3F, 3.4F);

        int n = WORD.length();
        int[] w = new int[n];
        float total = 0;
        for (int i = 0; i < n; i++) {
            w[i] = tr.method_27525(Ui.styled(String.valueOf(WORD.charAt(i)), WORDMARK));
            // The total includes a TRACK after the last letter as well, which the centring below
            // subtracts again.
            total += w[i] + TRACK;
        }
        float cx = railW + (sw - railW) / 2f;
        float cy = sh * 0.52F;
        // Leftmost letter edge, so the visible run of letters without its trailing gap is centred
        // on cx.
        float left = cx - (total - TRACK) * s / 2f;

        int gs = (int) (total * s * 1.5F);
        Ui.image(ctx, GlowFx.GLOW, (int) (cx - gs / 2f), (int) (cy - gs * 0.33F), gs, (int) (gs * 0.66F), 256, (int) (alpha * 0x55) << 24 | 0x4DB8FF);

        boolean animate = mm().abyssTitle.animate.isOn();

        // Every 5 to 10 seconds one random letter gets kicked upwards.
        if (animate && t > nextKick && t > 1.6F) {
            // No random kick happens before t=6, because nextKick starts there; after each kick
            // the next is scheduled 5 to 10 s later.
            int i = rng.nextInt(n);
            // The upward impulse grows with the scale: at s=2.2 it is exactly 560.
            lvy[i] -= 560 * s / 2.2;
            lvr[i] += (rng.nextBoolean() ? 1 : -1) * (7 + rng.nextDouble() * 4);
            lvx[i] += (rng.nextDouble() - 0.5) * 120;
            nextKick = t + 5 + rng.nextDouble() * 5;
        }

        float px = left;
        for (int i = 0; i < n; i++) {
            // Rest centre of letter i; physics offsets are added on top when drawing.
            float gx = px + w[i] * s / 2f;
            // Letters still before their delay keep their starting offsets and are drawn far above
            // the screen until they start falling.
            if (t >= ldelay[i]) {
                if (!animate) {
                    // With animation off, every offset and velocity is zeroed each frame, so
                    // letters sit at rest and the fall-in is skipped too.
                    lox[i] = loy[i] = lvx[i] = lvy[i] = lrot[i] = lvr[i] = 0;
                } else {
                    double dx = gx - mouseX;
                    // The distance is measured from the letter's rest x and current y, so a letter
                    // that has been knocked upward can still be touched where it is.
                    double dy = (cy + loy[i]) - mouseY;
                    double d = Math.sqrt(dx * dx + dy * dy);
                    // At s=2 a letter reacts within 34 px and re-arms beyond 51 px.
                    double reach = 17 * s;
                    if (d > reach * 1.5) {
                        touched[i] = false;
                    } else if (d < reach && !touched[i] && panel == Panel.NONE && t > 1.5F) {
                        touched[i] = true;
                        // Raising d to at least 1 avoids dividing by zero when the pointer sits
                        // exactly on the letter centre.
                        d = Math.max(1, d);
                        lvx[i] += dx / d * 150 * s;
                        // Always pushes upward by 230·s, and adds up to 80·s along the
                        // pointer-to-letter direction.
                        lvy[i] += -230 * s + (dy / d) * 80 * s;
                        lvr[i] += (dx >= 0 ? 1 : -1) * 6.5;
                    }

                    // Damped springs pull each letter back to rest.
                    double kx = 55;
                    // The damping is well below the critical value 2·√55 ≈ 14.8, so letters
                    // overshoot and wobble a few times before settling; the rotation spring is
                    // likewise underdamped.
                    double cxd = 6.5;
                    double kr = 38;
                    double cr = 5.5;
                    // Velocity is updated first and the position then uses the new velocity, a
                    // semi-implicit step that stays stable at the capped dt.
                    lvx[i] += (-kx * lox[i] - cxd * lvx[i]) * dt;
                    lvy[i] += (-kx * loy[i] - cxd * lvy[i]) * dt;
                    lvr[i] += (-kr * lrot[i] - cr * lvr[i]) * dt;
                    lox[i] += lvx[i] * dt;
                    loy[i] += lvy[i] * dt;
                    lrot[i] += lvr[i] * dt;
                }
            }

            // The offsets are added only at draw time, so gx stays the rest position for the
            // pointer test.
            drawLetter(ctx, String.valueOf(WORD.charAt(i)), gx + (float) lox[i], cy + (float) loy[i], (float) lrot[i], s, w[i], alpha);
            // Advances by the scaled width plus gap, matching how total was accumulated.
            px += (w[i] + TRACK) * s;
        }

        // Clicking anywhere on the word kicks every letter.
        int hx1 = (int) left - 10;
        // The word's hit box reaches 10 px past each end and is 50·s tall around cy; panel hits
        // are added later and therefore take priority over it.
        int hx2 = (int) (left + total * s) + 10;
        hits.add(new Hit(hx1, (int) (cy - 50 * s / 2), hx2, (int) (cy + 50 * s / 2), b -> kickAll(1.0)));

        lastT = t;
    }

    /**
     * Translates to the letter centre, rotates and scales there so rotation pivots on the glyph;
     * lx = -w/2 centres it horizontally, and ly = 6 offsets it vertically from that pivot.
     */
    private void drawLetter(class_332 ctx, String ch, float x, float y, float rot, float s, int w, float alpha) {
        class_327 tr = field_22787.field_1772;
        class_2561 glyph = Ui.styled(ch, WORDMARK);
        int lx = -w / 2;
        int ly = 6;
        int a = (int) (alpha * 255) << 24;

        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51448().rotate(rot);
        ctx.method_51448().scale(s, s);

        // Hard offset extrusion, painted as flat bands so it stays blocky instead of smooth.
        int depth = 5;
        // Draws from the deepest offset, 5, up to 1, so nearer bands cover farther ones and the
        // face drawn last sits on top.
        for (int d = depth; d >= 1; d--) {
            // Blend factor 0 at depth 5 up to 0.8 at depth 1, so colour shifts from the first
            // towards the second as bands approach the face.
            int col = Ui.mix(0xFF1D5FA6, 0xFF3FA3EE, 1f - d / (float) depth);
            // Keeps only the alpha byte of a and the colour bytes of col.
            ctx.method_51439(tr, glyph, lx + d, ly + d, a & 0xFF000000 | col & 0xFFFFFF, false);
        }
        ctx.method_51439(tr, glyph, lx, ly, a | 0xEAF6FF, false);
        // Thin top rim: a sliver of light so the face doesn't read as a flat slab.
        ctx.method_51439(tr, glyph, lx, ly - 1, (int) (alpha * 0x40) << 24 | 0xFFFFFF, false);
        ctx.method_51448().popMatrix();
    }

    /**
     * Two 18 px round buttons near the top-right corner: one cycles the theme, the other opens
     * ClickGui; the theme icon name depends on the current theme.
     */
    private void drawTopRight(class_332 ctx, int sw) {
        boolean space = mm().abyssTitle.theme.index() == 1;
        circleButton(ctx, "theme", space ? "sun" : "orbit", sw - 44, 12, () -> {
            // The theme changes before mm().save(), so the saved settings hold the new index.
            mm().abyssTitle.theme.cycle();
            mm().save();
        });
        circleButton(ctx, "mods", "sliders", sw - 22, 12, () -> field_22787.method_1507(new ClickGui(this)));
    }

    /**
     * Hover eases the fill, border and icon colour towards brighter values; the hit covers the
     * full 18 px square.
     */
    private void circleButton(class_332 ctx, String key, String icon, int x, int y, Runnable action) {
        boolean hover = over(x, y, x + 18, y + 18);
        float a = anim.to("cb" + key, hover ? 1 : 0, 14f);
        Ui.card(ctx, x, y, x + 18, y + 18, 9f, Ui.mix(0x66101620, 0x99243044, a), Ui.mix(0x30FFFFFF, 0x66FFFFFF, a));
        icon(ctx, icon, x + 4, y + 4, 10, Ui.mix(Ui.TEXT_DIM, Ui.TEXT, a));
        hits.add(new Hit(x, y, x + 18, y + 18, b -> action.run()));
    }

    /**
     * Lays out three text links from x=20 with 8 px gaps and hit boxes padded by 2 px, puts the
     * version line below them, and centres the notice near the bottom while it is still current.
     */
    private void drawFooter(class_332 ctx, int sw, int sh) {
        int y = sh - 28;
        String[] links = {"Language", "Accessibility", "Credits"};
        int x = 20;
        for (int i = 0; i < links.length; i++) {
            // Copied into an effectively final local so each lambda keeps its own index.
            int idx = i;
            int lw = Ui.width(links[i]);
            boolean hover = over(x - 2, y - 2, x + lw + 2, y + 11);
            Ui.text(ctx, links[i], x, y, hover ? Ui.TEXT : Ui.TEXT_FAINT);
            hits.add(new Hit(x - 2, y - 2, x + lw + 2, y + 11, b -> {
                switch (idx) {
                    case 0 -> field_22787.method_1507(new class_426(this, field_22787.field_1690, field_22787.method_1526()));
                    case 1 -> field_22787.method_1507(new class_4189(this, field_22787.field_1690));
                    default -> field_22787.method_1507(new class_445(false, () -> field_22787.method_1507(this)));
                }
            }));
            x += lw + 8;
        }
        Ui.text(ctx, "Minecraft " + class_155.method_16673().comp_4025() + "  ·  Abyss 1.0", 20, y + 12, 0xFF454D5C);
        // The notice shows only while it is non-empty and the wall clock is before noticeUntil,
        // four seconds after say.
        if (!notice.isEmpty() && System.currentTimeMillis() < noticeUntil) {
            int nw = Ui.width(notice);
            Ui.text(ctx, notice, (sw - nw) / 2, sh - 16, Ui.DANGER);
        }
    }

    // Opens a panel without a click, for tests (1 = worlds, 2 = servers).
    public void openPanelForTest(int which) {
        // togglePanel closes a panel when passed the one already open, so when which is neither 1
        // nor 2 the open panel is passed and closed; for example, MULTI with which=0 ends at NONE.
        var p = which == 1 ? Panel.SINGLE : which == 2 ? Panel.MULTI : Panel.NONE;
        if (panel != p) togglePanel(p == Panel.NONE ? panel : p);
        // Selection is set only if the list already has entries; worlds load asynchronously, so
        // right after opening the list may still be empty.
        if (which == 1 && !worlds.isEmpty()) selected = 0;
        if (which == 2 && servers != null && servers.method_2984() > 0) selected = 0;
    }

    private void togglePanel(Panel p) {
        // Choosing the open panel again closes it; any other choice switches straight to it.
        panel = panel == p ? Panel.NONE : p;
        selected = -1;
        scrollTarget = 0;
        scroll = 0;
        notice = "";
        // Every open, switch or close nudges the wordmark letters.
        kickAll(0.7);
        // Each open starts a fresh load, so the lists are reread each time the panel appears.
        if (panel == Panel.SINGLE) loadWorlds();
        if (panel == Panel.MULTI) loadServers();
    }

    private void drawPanel(class_332 ctx, int sw, int sh, int leftEdge) {
        // Ease-out of panelA; the panel slides in from 20 px to the right while it fades.
        float ease = 1 - (1 - panelA) * (1 - panelA);
        // pc() reads pa, so panel content fades with the panel; pa is set back to 1 afterwards so
        // drawing outside the panel is not faded.
        pa = ease;
        int slide = (int) ((1 - ease) * 20);
        int px = leftEdge + slide;
        int py = 38;
        // The right margin is at least 14 px, or sw/28 on wide screens.
        int pw = sw - px - Math.max(14, sw / 28);
        int ph = sh - py - 16;

        Ui.shadow(ctx, px, py, px + pw, py + ph, 12, (int) (0x70 * ease));
        Ui.card(ctx, px, py, px + pw, py + ph, 12f, pc(0xB80C1118), pc(0x38FFFFFF));
        ctx.method_25296(px + 4, py + 2, px + pw - 4, py + 26, pc(0x14FFFFFF), 0);

        // While closing, panel is already NONE, so the content of the last open panel keeps
        // drawing during the fade-out.
        if (panel == Panel.SINGLE || (panel == Panel.NONE && lastPanel == Panel.SINGLE)) {
            drawSingle(ctx, px, py, pw, ph);
        } else {
            drawMulti(ctx, px, py, pw, ph);
        }
        if (panel != Panel.NONE) lastPanel = panel;
        pa = 1;
    }

    /**
     * Starts as SINGLE so a fade with no earlier panel has content to draw.
     */
    private Panel lastPanel = Panel.SINGLE;

    // Collapsed pill mode for the panel header button row.
    private boolean iconOnly;

    /** Fades panel-internal content in with the panel. */
    private int pc(int argb) {
        // Scales only the alpha of argb by pa.
        return Ui.alpha(argb, pa);
    }

    // World summaries load off-thread; each server listing gets a fresh pinger.

    private void loadWorlds() {
        // A load already in flight makes further calls return immediately, so repeated opens or F5
        // don't stack loads.
        if (loadingWorlds) return;
        loadingWorlds = true;
        try {
            class_32 storage = field_22787.method_1586();
            // The summaries arrive on another thread; sorting and assignment are posted through
            // field_22787.execute so worlds and the flags change only on the client thread that
            // draws them.
            storage.method_43417(storage.method_235()).thenAccept(list -> field_22787.execute(() -> {
                List<class_34> sorted = new ArrayList<>(list);
                // Sorts by class_34's natural ordering on a copy, leaving the delivered list
                // untouched.
                java.util.Collections.sort(sorted);
                worlds = sorted;
                loadingWorlds = false;
                worldsLoaded = true;
            })).exceptionally(e -> {
                field_22787.execute(() -> {
                    loadingWorlds = false;
                    worldsLoaded = true;
                    say("Could not read your worlds");
                });
                return null;
            });
        } catch (Exception e) {
            loadingWorlds = false;
            worldsLoaded = true;
            say("Could not read your worlds");
        }
    }

    /**
     * The header shows a count or "Loading…", with header pills collapsing to icons below a 380 px
     * panel width, then the scrolling world rows, an empty-state line, and footer pills acting on
     * the selection.
     */
    private void drawSingle(class_332 ctx, int px, int py, int pw, int ph) {
        String sub = loadingWorlds ? "Loading…" : worlds.size() + (worlds.size() == 1 ? " world" : " worlds");
        panelHeader(ctx, px, py, pw, "Singleplayer", sub);
        int right = px + pw - 16;
        iconOnly = pw < 380;
        // Pills are laid out from the right; each call returns its left edge and 6 is subtracted
        // for the gap before the next pill.
        right = pill(ctx, "Create world", "plus", right, py + 14, true, true, this::createWorld) - 6;
        pill(ctx, "Folder", "folder", right, py + 14, false, true, () -> class_156.method_668().method_60932(field_22787.method_1586().method_19636()));
        iconOnly = false;

        int top = py + 48;
        int bottom = py + ph - 42;
        int rowH = 40;
        int gap = 6;
        list(ctx, px, top, pw, bottom, rowH, gap, worlds.size(), (i, x, y, w, selectedRow) -> {
            class_34 s = worlds.get(i);
            class_2960 icon = worldIcon(s);
            rowIcon(ctx, icon, s.method_252(), x + 8, y + 6);
            // A last-played time of 0 or less shows no date, and with an empty date no space is
            // reserved.
            String when = s.method_249() > 0 ? DATE.format(java.time.Instant.ofEpochMilli(s.method_249())) : "";
            int ww = Ui.width(when);
            // Room for the date: its width plus 14 for the clock icon, 12 right margin and 10 gap;
            // a 70 px date reserves 106 px.
            int reserve = when.isEmpty() ? 0 : ww + 14 + 12 + 10;
            if (w - 46 - reserve < 110) reserve = 0; // too narrow to split: text owns the row
            // 46 px is the icon column on the left and 8 px keeps the trimmed text off the date.
            int room = w - 46 - reserve - 8;
            Ui.bold(ctx, Ui.trim(s.method_252(), room, Ui.BOLD), x + 46, y + 7, pc(Ui.TEXT));
            String mode = s.method_257() ? "Hardcore" : s.method_247().method_8383().getString();
            String details = mode + (s.method_259() ? ", cheats" : "") + "  ·  " + s.method_258().getString();
            Ui.text(ctx, Ui.trim(details, room, Ui.FONT), x + 46, y + 19, pc(Ui.TEXT_DIM));
            // The third line appears only when s.method_248() differs from the display name.
            if (!s.method_248().equals(s.method_252())) Ui.text(ctx, Ui.trim(s.method_248(), room, Ui.FONT), x + 46, y + 29, pc(Ui.TEXT_FAINT));
            if (reserve > 0) {
                Ui.text(ctx, when, x + w - 12 - ww, y + 14, pc(Ui.TEXT_FAINT));
                icon(ctx, "clock", x + w - 12 - ww - 14, y + 13, 9, pc(Ui.TEXT_FAINT));
            }
        }, i -> playWorld(i));

        // Hidden while loading so the empty message does not flash before the first result.
        if (worlds.isEmpty() && !loadingWorlds) Ui.text(ctx, "No worlds yet. Create one to get started.", px + 20, top + 10, pc(Ui.TEXT_FAINT));

        int fy = py + ph - 32;
        // A selection left over from a longer list is treated as none once it falls out of range.
        boolean has = selected >= 0 && selected < worlds.size();
        int r = px + pw - 16;
        // The primary pill is disabled without a valid selection; disabled pills register no hit.
        r = pill(ctx, "Play world", "play", r, fy, true, has, () -> playWorld(selected), true) - 6;
        r = pill(ctx, "Delete", "trash", r, fy, false, has, this::deleteWorld) - 6;
        r = pill(ctx, "Edit", "pencil", r, fy, false, has, this::editWorld);
        // The hint is dropped when it would run into the leftmost pill.
        hint(ctx, "Double-click a world to play", px + 16, fy + 6, r - 10);
    }

    private void createWorld() {
        // The callback returns to this screen and reloads, so a newly created world appears in the
        // list.
        class_525.method_31130(field_22787, () -> {
            field_22787.method_1507(this);
            loadWorlds();
        });
    }

    private void playWorld(int i) {
        // Out-of-range indices, including -1 from Enter with no selection, do nothing.
        if (i < 0 || i >= worlds.size()) return;
        class_34 s = worlds.get(i);
        // When s.method_56127() is false, class_526 is shown instead and no load starts.
        if (!s.method_56127()) {
            field_22787.method_1507(new class_526(this));
            return;
        }
        // The callback given here returns to this screen.
        field_22787.method_41735().method_57784(s.method_248(), () -> field_22787.method_1507(this));
    }

    /** Opens the vanilla world-edit screen for the selected world. */
    private void editWorld() {
        if (selected < 0 || selected >= worlds.size()) return;
        class_34 s = worlds.get(selected);
        if (!s.method_54553()) {
            say("That world can't be edited here");
            return;
        }
        try {
            // The session is opened before the edit screen is built; the callback closes it on
            // either outcome and reloads worlds only when saved is true.
            class_32.class_5143 session = field_22787.method_1586().method_52236(s.method_248());
            try {
                field_22787.method_1507(class_524.method_54599(field_22787, session, saved -> {
                    session.method_54532();
                    field_22787.method_1507(this);
                    if (saved) loadWorlds();
                }));
            } catch (Exception e) {
                // No edit screen was built, so the session and its world lock are released here.
                session.method_54532();
                throw e;
            }
        } catch (Exception e) {
            // Any failure, whether opening the session or building the screen, ends in the same
            // notice.
            say("Could not open that world");
        }
    }

    /**
     * Asks for confirmation first; on yes, the session is opened in try-with-resources so it
     * closes after the deletion attempt even if that fails.
     */
    private void deleteWorld() {
        if (selected < 0 || selected >= worlds.size()) return;
        class_34 s = worlds.get(selected);
        if (!s.method_54555()) {
            say("That world can't be deleted here");
            return;
        }
        field_22787.method_1507(new class_410(yes -> {
            if (yes) {
                try (class_32.class_5143 session = field_22787.method_1586().method_52236(s.method_248())) {
                    session.method_27015();
                } catch (Exception e) {
                    // A failed deletion is only logged; the list reloads either way so it reflects
                    // what is really on disk.
                    AbyssClient.LOGGER.warn("Could not delete {}: {}", s.method_248(), e.getMessage());
                }
                selected = -1;
                loadWorlds();
            }
            // Runs for both answers, so the confirm screen always returns here.
            field_22787.method_1507(this);
        }, class_2561.method_43471("selectWorld.deleteQuestion"), class_2561.method_43469("selectWorld.deleteWarning", s.method_252()), class_2561.method_43471("selectWorld.deleteButton"), class_2561.method_43471("gui.cancel")));
    }

    /**
     * Stops the old pinger and starts a new one, rebuilds servers from method_2981, marks every
     * entry with the status drawMulti shows as "Pinging…" and blanks its two texts, then starts
     * one background task per server.
     */
    private void loadServers() {
        pinger.method_3004();
        pinger = new class_644();
        servers = new class_641(field_22787);
        servers.method_2981();
        for (int i = 0; i < servers.method_2984(); i++) {
            class_642 info = servers.method_2982(i);
            info.method_55824(class_642.class_9083.field_47881);
            info.field_3757 = class_2561.method_43473();
            info.field_3753 = class_2561.method_43473();
            // Resolving and connecting block, so each ping is started off the client thread.
            class_644 p = pinger;
            // Each task holds the pinger of this load through p, so a reload that replaces the
            // field does not redirect tasks already running.
            CompletableFuture.runAsync(() -> {
                try {
                    p.method_3003(info, () -> {}, () -> {}, class_12239.method_75867(this.field_22787.field_1690.method_1639()));
                } catch (UnknownHostException e) {
                    // An unresolvable host gets the failure status and its own text; every other
                    // exception gets the failure status only.
                    info.method_55824(class_642.class_9083.field_47882);
                    info.field_3757 = class_2561.method_43470("Can't resolve hostname");
                } catch (Exception e) {
                    info.method_55824(class_642.class_9083.field_47882);
                }
            });
        }
    }

    private void drawMulti(class_332 ctx, int px, int py, int pw, int ph) {
        // servers is null before the panel's first load, which is treated as an empty list.
        int count = servers == null ? 0 : servers.method_2984();
        panelHeader(ctx, px, py, pw, "Multiplayer", count + (count == 1 ? " server" : " servers"));
        int right = px + pw - 16;
        // The threshold is higher than in the world panel because three header pills must fit
        // here.
        iconOnly = pw < 470;
        right = pill(ctx, "Refresh", "refresh", right, py + 14, false, true, this::loadServers) - 6;
        right = pill(ctx, "Direct", "link", right, py + 14, false, true, this::directConnect) - 6;
        pill(ctx, "Add server", "plus", right, py + 14, true, true, this::addServer);
        iconOnly = false;

        int top = py + 48;
        int bottom = py + ph - 42;
        int rowH = 40;
        int gap = 6;
        list(ctx, px, top, pw, bottom, rowH, gap, count, (i, x, y, w, selectedRow) -> {
            class_642 s = servers.method_2982(i);
            rowIcon(ctx, serverIcon(s), s.field_3752, x + 8, y + 6);
            // Player counts and ping appear only for the online status with field_41861 present.
            boolean online = s.method_55825() == class_642.class_9083.field_47884 && s.field_41861 != null;
            String pl = online ? s.field_41861.comp_1280() + " / " + s.field_41861.comp_1279() : "";
            String ms = online ? s.field_3758 + " ms" : "";
            // Room for the right-hand column: 12 margin, plus the wider of the player text with
            // its 14 px icon or the ping text with 36 px for the bars, plus 8 gap.
            int reserve = online ? 12 + Math.max(Ui.width(pl) + 14, Ui.width(ms) + 36) + 8 : 0;
            if (w - 46 - reserve < 110) reserve = 0;
            int room = w - 46 - reserve - 8;
            Ui.bold(ctx, Ui.trim(s.field_3752, room, Ui.BOLD), x + 46, y + 7, pc(Ui.TEXT));

            int motdColor = Ui.TEXT_DIM;
            String motd;
            // Each status picks the second line: pinging, a failure in danger colour, a mismatch
            // showing field_3760 or a fallback, and otherwise the MOTD flattened to one line.
            if (s.method_55825() == class_642.class_9083.field_47881) {
                motd = "Pinging…";
            } else if (s.method_55825() == class_642.class_9083.field_47882) {
                motd = "Can't connect to server";
                motdColor = Ui.DANGER;
            } else if (s.method_55825() == class_642.class_9083.field_47883) {
                motd = s.field_3760 == null ? "Incompatible version" : s.field_3760.getString();
                motdColor = Ui.DANGER;
            } else {
                motd = s.field_3757 == null ? "" : s.field_3757.getString().replace('\n', ' ');
            }
            Ui.text(ctx, Ui.trim(motd, room, Ui.FONT), x + 46, y + 19, pc(motdColor));
            Ui.text(ctx, Ui.trim(s.field_3761, room, Ui.FONT), x + 46, y + 29, pc(Ui.TEXT_FAINT));
            if (reserve > 0) {
                int ww = Ui.width(pl);
                Ui.text(ctx, pl, x + w - 12 - ww, y + 9, pc(Ui.TEXT_DIM));
                icon(ctx, "users", x + w - 12 - ww - 14, y + 8, 9, pc(Ui.TEXT_FAINT));
                // The ping text ends 24 px left of the right margin to leave room for the bars at
                // w - 30.
                Ui.text(ctx, ms, x + w - 12 - 24 - Ui.width(ms), y + 23, pc(Ui.TEXT_FAINT));
                signal(ctx, x + w - 12 - 18, y + 22, s.field_3758);
            }
        }, i -> joinServer(i));

        if (count == 0) Ui.text(ctx, "No servers saved. Add one to get started.", px + 20, top + 10, pc(Ui.TEXT_FAINT));

        int fy = py + ph - 32;
        // The footer buttons stay disabled whenever servers is null or the selection is out of
        // range.
        boolean has = servers != null && selected >= 0 && selected < count;
        int r = px + pw - 16;
        r = pill(ctx, "Join server", "play", r, fy, true, has, () -> joinServer(selected), true) - 6;
        r = pill(ctx, "Delete", "trash", r, fy, false, has, this::deleteServer) - 6;
        r = pill(ctx, "Edit", "pencil", r, fy, false, has, this::editServer);
        hint(ctx, "Double-click a server to join", px + 16, fy + 6, r - 10);
    }

    /** Ping as signal bars: a negative ping shows none lit. */
    private void signal(class_332 ctx, int x, int y, long ping) {
        // Below 150 ms gives 4 bars, below 300 gives 3, below 600 gives 2, below 1000 gives 1, and
        // anything higher gives 0; for example, 450 ms lights 2.
        int bars = ping < 0 ? 0 : ping < 150 ? 4 : ping < 300 ? 3 : ping < 600 ? 2 : ping < 1000 ? 1 : 0;
        int on = bars >= 3 ? 0xFF5CD68A : bars == 2 ? 0xFFF0C850 : 0xFFFF6E7D;
        for (int i = 0; i < 4; i++) {
            // Bar heights are 3, 5, 7 and 9, bottom-aligned at y + 9, each 3 px wide with 1 px
            // gaps.
            int h = 3 + i * 2;
            ctx.method_25294(x + i * 4, y + 9 - h, x + i * 4 + 3, y + 9, pc(i < bars ? on : 0x33FFFFFF));
        }
    }

    private void joinServer(int i) {
        if (servers == null || i < 0 || i >= servers.method_2984()) return;
        class_642 s = servers.method_2982(i);
        // The stored address is parsed with class_639.method_2950 and passed together with the
        // entry to class_412.method_36877.
        class_412.method_36877(this, field_22787, class_639.method_2950(s.field_3761), s, false, null);
    }

    private void addServer() {
        // A blank entry is built first; class_422 edits it, and it is added only if the user
        // confirms.
        class_642 fresh = new class_642(class_2561.method_43471("selectServer.defaultName").getString(), "", class_642.class_8678.field_45611);
        field_22787.method_1507(new class_422(this, class_2561.method_43471("manageServer.add.title"), ok -> {
            if (ok) {
                // loadServers replaces servers with a fresh class_641 filled by method_2981, so
                // method_2987 runs before it.
                servers.method_2988(fresh, false);
                servers.method_2987();
                loadServers();
            }
            field_22787.method_1507(this);
        }, fresh));
    }

    private void editServer() {
        if (servers == null || selected < 0 || selected >= servers.method_2984()) return;
        class_642 original = servers.method_2982(selected);
        // Edits a copy so cancelling leaves the stored entry untouched; only on confirm are name,
        // address and the method_2996 state copied back.
        class_642 copy = new class_642(original.field_3752, original.field_3761, original.method_55616());
        copy.method_2996(original);
        field_22787.method_1507(new class_422(this, class_2561.method_43471("manageServer.edit.title"), ok -> {
            if (ok) {
                original.field_3752 = copy.field_3752;
                original.field_3761 = copy.field_3761;
                original.method_2996(copy);
                servers.method_2987();
                loadServers();
            }
            field_22787.method_1507(this);
        }, copy));
    }

    private void deleteServer() {
        if (servers == null || selected < 0 || selected >= servers.method_2984()) return;
        class_642 s = servers.method_2982(selected);
        // On yes, the entry is removed, method_2987 runs, the selection clears and the list
        // rebuilds; either answer returns here.
        field_22787.method_1507(new class_410(yes -> {
            if (yes) {
                servers.method_2983(s);
                servers.method_2987();
                selected = -1;
                loadServers();
            }
            field_22787.method_1507(this);
        }, class_2561.method_43471("selectServer.deleteQuestion"), class_2561.method_43469("selectServer.deleteWarning", s.field_3752), class_2561.method_43471("selectServer.deleteButton"), class_2561.method_43471("gui.cancel")));
    }

    private void directConnect() {
        // The direct entry never joins the saved list; on confirm it connects at once, and on
        // cancel this screen is shown again.
        class_642 direct = new class_642(class_2561.method_43471("selectServer.defaultName").getString(), "", class_642.class_8678.field_45611);
        field_22787.method_1507(new class_420(this, ok -> {
            if (ok) {
                class_412.method_36877(this, field_22787, class_639.method_2950(direct.field_3761), direct, false, null);
            } else {
                field_22787.method_1507(this);
            }
        }, direct));
    }

    private void hint(class_332 ctx, String msg, int x, int y, int limit) {
        // Drawn only if its right end stays left of limit.
        if (x + Ui.width(msg) < limit) Ui.text(ctx, msg, x, y, pc(Ui.TEXT_FAINT));
    }

    private void panelHeader(class_332 ctx, int px, int py, int pw, String title, String sub) {
        Ui.title(ctx, title, px + 16, py + 14, pc(Ui.TEXT));
        Ui.text(ctx, sub, px + 16, py + 30, pc(Ui.TEXT_FAINT));
    }

    private interface RowDraw {
        void draw(int index, int x, int y, int w, boolean selected);
    }

    /**
     * Rows are rowH tall with gap between them and 14 px insets; with 6 rows of 40 and gap 6 the
     * content is 270 px, so a 200 px viewport gives maxScroll 70.
     */
    private void list(class_332 ctx, int px, int top, int pw, int bottom, int rowH, int gap, int count, RowDraw draw, IntConsumer activate) {
        int x = px + 14;
        int w = pw - 28;
        // With no rows this is -gap, which the max below turns into 0.
        int content = count * (rowH + gap) - gap;
        maxScroll = Math.max(0, content - (bottom - top));
        scrollTarget = class_3532.method_15363(scrollTarget, 0, maxScroll);
        // Eases 30% of the remaining distance per frame, then clamps so a shrinking list cannot
        // leave the offset past its end.
        scroll += (scrollTarget - scroll) * 0.3F;
        scroll = class_3532.method_15363(scroll, 0, maxScroll);

        int before = hits.size();
        // Scissors row drawing to the viewport; the matching clip call trims the hit rectangles to
        // the same bounds.
        ctx.method_44379(px, top, px + pw, bottom);
        for (int i = 0; i < count; i++) {
            int y = top + i * (rowH + gap) - Math.round(scroll);
            // Rows wholly above or below the viewport are neither drawn nor clickable.
            if (y + rowH < top || y > bottom) continue;
            boolean sel = i == selected;
            // Hover tests only the visible part of a partly scrolled-off row.
            boolean hover = over(x, Math.max(y, top), x + w, Math.min(y + rowH, bottom));
            // The panel name is part of the key, so world rows and server rows animate
            // independently.
            float hv = anim.to("row" + panel + i, hover ? 1 : 0, 16f);
            float sv = anim.to("rows" + panel + i, sel ? 1 : 0, 14f);
            int fill = Ui.mix(Ui.mix(0x50080C12, 0x60141C28, hv), 0x80204668, sv);
            int edge = Ui.mix(Ui.mix(0x1AFFFFFF, 0x2EFFFFFF, hv), 0x992E7DB8, sv);
            Ui.card(ctx, x, y, x + w, y + rowH, 9f, pc(fill), pc(edge));
            draw.draw(i, x, y, w, sel);
            int idx = i;
            hits.add(new Hit(x, y, x + w, y + rowH, b -> {
                // A double click activates only a row that was already selected before the click;
                // otherwise the click just selects it.
                if (doubleClick && selected == idx) activate.accept(idx);
                selected = idx;
            }));
        }
        ctx.method_44380();
        clip(before, top, bottom);

        if (maxScroll > 0) {
            int track = bottom - top;
            // The thumb is proportional to the visible fraction, at least 20 px; a 200 px track
            // over 270 px of content gives 148.
            int th = Math.max(20, (int) (track * ((float) track / content)));
            int ty = top + (int) ((track - th) * (scroll / maxScroll));
            Ui.round(ctx, px + pw - 8, ty, px + pw - 5, ty + th, 1.5F, pc(0x55FFFFFF));
        }
    }

    /** Clip rows added during this list pass to the panel viewport. */
    private void clip(int from, int top, int bottom) {
        // Walks backwards so removing an entry does not shift the ones still to be visited;
        // rectangles with nothing left inside the viewport are dropped.
        for (int i = hits.size() - 1; i >= from; i--) {
            Hit h = hits.get(i);
            int y1 = Math.max(h.y1(), top);
            int y2 = Math.min(h.y2(), bottom);
            if (y1 >= y2) {
                hits.remove(i);
            } else {
                hits.set(i, new Hit(h.x1(), y1, h.x2(), y2, h.action()));
            }
        }
    }

    private int pill(class_332 ctx, String label, String icon, int right, int y, boolean accent, boolean enabled, Runnable action) {
        return pill(ctx, label, icon, right, y, accent, enabled, action, false);
    }

    /**
     * Width is the label plus 16, plus 13 with an icon, or a fixed 24 when collapsed; the pill
     * grows leftward from right and returns its left edge for the next pill.
     */
    private int pill(class_332 ctx, String label, String icon, int right, int y, boolean accent, boolean enabled, Runnable action, boolean primary) {
        // The label still shows in collapsed mode when there is no icon to stand in for it.
        boolean labelShown = !iconOnly || icon == null;
        int h = 18;
        int tw = Ui.width(label, Ui.BOLD);
        int w = labelShown ? tw + 16 + (icon == null ? 0 : 13) : h + 6;
        int x = right - w;
        boolean hover = enabled && over(x, y, right, y + h);
        // The key combines label and y so pills with equal labels on different rows animate
        // separately.
        float a = anim.to("pill" + label + y, hover ? 1 : 0, 16f);
        int iconColor;
        int textColor;
        if (primary && enabled) {
            // Primary styling applies only when enabled; a disabled primary pill falls to the
            // disabled branch.
            Ui.primary(ctx, x, y, right, y + h, 6f, hover);
            // Dark text on the primary fill.
            iconColor = Ui.ON_ACCENT;
            textColor = Ui.ON_ACCENT;
        } else if (!enabled) {
            Ui.card(ctx, x, y, right, y + h, 6f, pc(0x18FFFFFF), pc(0x14FFFFFF));
            iconColor = textColor = pc(0xFF4B5363);
        } else if (accent) {
            Ui.card(ctx, x, y, right, y + h, 6f, pc(Ui.mix(0x40305F86, 0x66407DB0, a)), pc(Ui.mix(0x66589FD8, 0x99589FD8, a)));
            textColor = iconColor = pc(Ui.ACCENT_HI);
        } else {
            Ui.card(ctx, x, y, right, y + h, 6f, pc(Ui.mix(0x30FFFFFF, 0x4AFFFFFF, a)), pc(Ui.mix(0x22FFFFFF, 0x44FFFFFF, a)));
            iconColor = textColor = pc(Ui.mix(Ui.TEXT_DIM, Ui.TEXT, a));
        }
        int tx = x + 8;
        if (icon != null) {
            icon(ctx, icon, x + 7, y + 4, 10, iconColor);
            tx = x + 7 + 13;
        }
        if (labelShown) Ui.bold(ctx, label, tx, y + 5, textColor);
        // Disabled pills draw but register no hit, so their actions cannot run.
        if (enabled) hits.add(new Hit(x, y, right, y + h, b -> action.run()));
        return x;
    }

    private void rowIcon(class_332 ctx, class_2960 tex, String name, int x, int y) {
        // null or the MISSING sentinel gets a letter tile whose colour comes from a string hash of
        // the name.
        if (tex == null || tex == MISSING) {
            int h = 0;
            // Same recurrence as String.hashCode; taking the remainder before Math.abs keeps the
            // index within 0..length-1 even when h is negative.
            for (char c : name.toCharArray()) h = h * 31 + c;
            Ui.letterTile(ctx, name, x, y, 28, Ui.alpha(Ui.TILE_COLORS[Math.abs(h % Ui.TILE_COLORS.length)], pa));
        } else {
            Ui.image(ctx, tex, x, y, 28, 28, 64, pc(0xFFFFFFFF));
        }
    }

    private class_2960 worldIcon(class_34 s) {
        // Cache key from the hash of s.method_248(), prefixed "w" so it cannot clash with server
        // keys.
        String key = "w" + Integer.toHexString(s.method_248().hashCode());
        class_2960 cached = textures.get(key);
        // A cached MISSING also returns here, so a world without an icon is checked on disk only
        // once.
        if (cached != null) return cached;
        class_2960 id = MISSING;
        java.nio.file.Path p = s.method_27020();
        if (p != null && java.nio.file.Files.isRegularFile(p)) {
            try (java.io.InputStream in = java.nio.file.Files.newInputStream(p)) {
                class_1011 img = class_1011.method_4309(in);
                // Only 64×64 images are registered; any other size is closed at once.
                if (img.method_4307() == 64 && img.method_4323() == 64) {
                    id = register(key, img);
                } else {
                    img.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Successful registrations are already stored by register, so only failures need caching
        // here.
        if (id == MISSING) textures.put(key, MISSING);
        return id;
    }

    private class_2960 serverIcon(class_642 s) {
        String key = "s" + Integer.toHexString(s.field_3761.hashCode());
        byte[] bytes = s.method_49306();
        // No favicon returns null and rowIcon draws a letter tile.
        if (bytes == null) return null;
        class_2960 existing = textures.get(key);
        // Reference comparison: the same array as last time reuses the texture, and a new array
        // means a new decode.
        if (existing != null && faviconBytes.get(key) == bytes) return existing;
        // The old texture is released before the replacement is registered under the same key.
        if (existing != null) field_22787.method_1531().method_4615(existing);
        try {
            class_1011 img = class_1011.method_49277(bytes);
            if (img.method_4307() != 64 || img.method_4323() != 64) {
                img.close();
                return null;
            }
            // Recorded only after the size check passes, so the bytes always match a registered
            // texture.
            faviconBytes.put(key, bytes);
            return register(key, img);
        } catch (Exception e) {
            return null;
        }
    }

    private class_2960 register(String key, class_1011 img) {
        // Each key maps to one id, so re-registering a key replaces the earlier texture under that
        // id.
        class_2960 id = class_2960.method_60655("abyss", "menu/" + key);
        field_22787.method_1531().method_4616(id, new class_1043(() -> "abyss menu " + key, img));
        // Recording the id here is what lets method_25432 release it later.
        textures.put(key, id);
        return id;
    }

    private void icon(class_332 ctx, String name, int x, int y, int size, int color) {
        // Icons resolve from a fixed texture folder by name, built once per name.
        class_2960 id = iconIds.computeIfAbsent(name, n -> class_2960.method_60655("abyss", "textures/gui/icons/" + n + ".png"));
        Ui.image(ctx, id, x, y, size, size, 96, color);
    }

    /**
     * Later calls replace the message and restart the four-second window.
     */
    private void say(String msg) {
        notice = msg;
        noticeUntil = System.currentTimeMillis() + 4000;
    }

    /**
     * Same half-open test as Hit.contains, applied to the position stored at the start of the
     * frame.
     */
    private boolean over(int x1, int y1, int x2, int y2) {
        return mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;
    }

    /**
     * Only button 0 is handled; position and doubleClick are stored before any action runs so rows
     * see them, and hits are scanned newest first so the widget drawn on top wins; unmatched
     * clicks return false.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0) return false;
        mouseX = click.comp_4798();
        mouseY = click.comp_4799();
        doubleClick = doubled;
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (h.contains(mouseX, mouseY)) {
                h.action().accept(0);
                return true;
            }
        }
        return false;
    }

    /**
     * With no panel open, wheel input is left unhandled; otherwise each notch moves the target 34
     * px, with positive values scrolling towards the top.
     */
    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        if (panel == Panel.NONE) return false;
        scrollTarget = class_3532.method_15363(scrollTarget - (float) vertical * 34, 0, maxScroll);
        return true;
    }

    /**
     * With a panel open, Escape, both Enter keys, the arrows and F5 are consumed here; all other
     * keys, and every key with no panel, go to the superclass.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (panel != Panel.NONE) {
            // The count comes from the open panel so the arrows stay in range.
            int count = panel == Panel.SINGLE ? worlds.size() : (servers == null ? 0 : servers.method_2984());
            switch (key) {
                case GLFW.GLFW_KEY_ESCAPE -> { // esc closes the panel first, not the screen
                    togglePanel(panel);
                    return true;
                }
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                    if (panel == Panel.SINGLE) {
                        playWorld(selected);
                    } else {
                        joinServer(selected);
                    }
                    return true;
                }
                case GLFW.GLFW_KEY_DOWN -> {
                    // Down from -1 selects the first row; with an empty list it stays at -1.
                    selected = Math.min(count - 1, selected + 1);
                    reveal();
                    return true;
                }
                case GLFW.GLFW_KEY_UP -> {
                    selected = Math.max(0, selected - 1);
                    reveal();
                    return true;
                }
                case GLFW.GLFW_KEY_F5 -> { // F5 refreshes the open list
                    if (panel == Panel.SINGLE) loadWorlds();
                    else loadServers();
                    return true;
                }
            }
        }
        return super.method_25404(input);
    }

    /** Scroll the selected row into view after keyboard movement. */
    private void reveal() {
        // The step is row height 40 plus gap 6, matching list; viewH is sh - 38 - 16 - 90, the
        // same viewport list gets from py + 48 to py + ph - 42.
        int rowStep = 46;
        float top = selected * rowStep;
        float bottom = top + 40;
        // At sh=300 the viewport is 156, so selecting row 5 (bottom edge 270) moves the target to
        // 114.
        float viewH = field_22790 - 38 - 16 - 90;
        if (top < scrollTarget) scrollTarget = top;
        else if (bottom > scrollTarget + viewH) scrollTarget = bottom - viewH;
        // Clamped against the maxScroll of the last list pass, so it cannot overshoot the list's
        // end.
        scrollTarget = class_3532.method_15363(scrollTarget, 0, maxScroll);
    }
}
