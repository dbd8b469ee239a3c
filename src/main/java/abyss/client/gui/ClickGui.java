/*
 * Draws a centered, animated menu with a sidebar, a top bar and one of four views: home, module
 * grid, global settings, or one module's settings. It also routes mouse and keyboard input back
 * into that menu. Each frame, frame() recomputes the layout from field_22789 and field_22790,
 * draws, and rebuilds the hits list of clickable rectangles and their actions. method_25402 tests
 * a click against that list, so input acts on the layout of the last drawn frame. Navigation state
 * (page, filter, open) picks the view, text focus (searchFocused, editing, listeningKey) decides
 * where key presses go, and module or setting changes are written through mm().save() as they
 * happen.
 */
package abyss.client.gui;

import abyss.client.AbyssClient;
import abyss.client.module.Category;
import abyss.client.module.Module;
import abyss.client.module.ModuleManager;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;
import abyss.client.setting.Setting;
import abyss.client.setting.StrSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Polished dark launcher-style menu: sidebar navigation, module grid, settings view. */
public class ClickGui extends class_437 {
    private static final int WINDOW = Ui.RAIL;
    private static final int CARD = Ui.SURFACE;
    private static final int FIELD = Ui.SURFACE;
    private static final int DIVIDER = 0xFF23262F;

    /**
     * Each grid row advances CARD_H + GAP = 50 pixels; both the Home quick switches and the
     * Modules grid use this pitch.
     */
    private static final int CARD_H = 42;
    private static final int GAP = 8;
    /**
     * The sidebar entries, the content area and the settings viewport all start at wy + TOP_H plus
     * a margin.
     */
    private static final int TOP_H = 34;

    /**
     * The Performance sidebar entry is not a page of its own but MODULES with filter set to
     * Category.PERFORMANCE.
     */
    private enum Page { HOME, MODULES, SETTINGS }

    private Page page = Page.HOME;
    /**
     * Null means no category filter; the "All" pill and the Modules sidebar entry set it back to
     * null.
     */
    private Category filter;
    private boolean onlyOn;
    /**
     * Capped at 24 characters by method_25400 and read only by filtered() and the search box;
     * navigation does not reset it.
     */
    private String search = "";
    private boolean searchFocused;
    /**
     * When non-null this overrides page in frame(), the breadcrumb and the sidebar highlight.
     */
    private Module open;                 // module whose settings are expanded
    /**
     * scroll eases toward scrollTarget every frame. maxScroll is recomputed by whichever view
     * scrolls (module grid or module settings), and method_25401 clamps wheel input against the
     * value left by the last frame.
     */
    private float scroll, scrollTarget, maxScroll;
    /**
     * Module waiting for its next key press to become its keybind; method_25404 consumes it on the
     * next key.
     */
    private Module listeningKey;
    private StrSetting editing;
    /**
     * Installed by a slider press, called on each drag by method_25403 and cleared on release by
     * method_25406.
     */
    private BiConsumer<Double, Double> dragHandler;
    /**
     * Pointer position in unshifted layout coordinates: set from the render arguments each frame
     * and from the click, minus the slide offset, in method_25402; over() and slider presses read
     * it.
     */
    private double mouseX, mouseY;
    private final Ui.Anim anim = new Ui.Anim();
    /**
     * lastFrame feeds anim.frame each frame. openedAt is fixed at construction, so the open
     * animation runs from when this instance was created.
     */
    private long lastFrame = System.nanoTime();
    private final long openedAt = System.nanoTime();
    /**
     * Computed in frame() before any draw method reads them.
     */
    private int sbW, cols;

    /**
     * Half-open rectangle: a point on x1 or y1 is inside, one on x2 or y2 is not, so two regions
     * that only touch never both match. The action receives the mouse button index.
     */
    private record Hit(int x1, int y1, int x2, int y2, IntConsumer action) {
        boolean contains(double mx, double my) {
            return mx >= x1 && mx < x2 && my >= y1 && my < y2;
        }
    }

    /**
     * Rebuilt every frame in draw order; later entries take priority on click.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Set only by the two-argument constructor; method_25419 reads it.
     */
    private class_437 parent;

    public ClickGui() {
        super(class_2561.method_43470("Abyss"));
    }

    public ClickGui(class_437 parent) {
        this();
        this.parent = parent;
    }

    @Override
    public void method_25419() {
        // With both a parent and field_22787 present, passes parent to field_22787.method_1507
        // instead of using the super behavior. The close button, Right Shift and the render error
        // path all go through here.
        if (parent != null && field_22787 != null) {
            field_22787.method_1507(parent);
        } else {
            super.method_25419();
        }
    }

    /**
     * Every module read and every save looks up AbyssClient.INSTANCE again instead of holding a
     * reference.
     */
    private static ModuleManager mm() {
        return AbyssClient.INSTANCE.getModules();
    }

    /** Open directly on the Modules page. */
    public void showModules() {
        // Keeps search and onlyOn, so an earlier query still filters the grid.
        open = null;
        page = Page.MODULES;
        filter = null;
        scrollTarget = 0;
        scroll = 0;
    }

    /** Open the settings panel of one module. */
    public void showSettingsOf(Module m) {
        // page is left unchanged, so Back in the settings view returns to whatever page was
        // showing.
        open = m;
        scrollTarget = 0;
        scroll = 0;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {
        // Fade the scrim in while the panel eases up.
        float progress = openProgress();
        ctx.method_25296(0, 0, field_22789, field_22790,
                Ui.alpha(0xA0000000, progress), Ui.alpha(0xC8000000, progress));
    }

    /** 0..1 progress of the open animation. */
    private float openProgress() {
        // t runs linearly from 0 to 1 over 180,000,000 ns (0.18 s) after openedAt, then stays at
        // 1. The cubic ease-out 1-(1-t)^3 front-loads the motion: t=0.5 already gives 0.875.
        float t = Math.min(1f, (System.nanoTime() - openedAt) / 180_000_000f);
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // A render error must never leave the player staring at a frozen menu:
        // log it and close so they're never trapped.
        try {
            // Only RuntimeException is caught; an Error thrown while drawing still propagates.
            frame(ctx, mx, my);
        } catch (RuntimeException e) {
            AbyssClient.LOGGER.error("Menu failed to draw; closing it", e);
            method_25419();
        }
    }

    private void frame(class_332 ctx, int mx, int my) {
        long now = System.nanoTime();
        // Elapsed seconds since the previous frame. The first frame measures from construction.
        anim.frame((now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        mouseX = mx;
        mouseY = my;
        // Closes 35% of the remaining gap per frame, so a jump from 0 to 100 reads 35, 57.75,
        // 72.54 and so on. The rate is per frame, not per second.
        scroll += (scrollTarget - scroll) * 0.35f; // inertial scrolling
        // Cleared before drawing so only this frame's regions exist. Draw order then sets click
        // priority.
        hits.clear();
        method_25420(ctx, mx, my, 0);

        // The panel is the screen minus 12 pixels of margin on each side, capped at 740x440 and
        // centered. For example, a 1000-wide screen gives w=740 and wx=130.
        int w = Math.min(field_22789 - 24, 740);
        int h = Math.min(field_22790 - 24, 440);
        int wx = (field_22789 - w) / 2;
        int wy = (field_22790 - h) / 2;

        // The sidebar is 96 wide below w=560, else 132. cw removes the sidebar and 34 pixels of
        // padding, and three columns need cw >= 460, which means w >= 626. For w=740: sbW=132,
        // cw=574, cols=3.
        boolean compact = w < 560;
        sbW = compact ? 96 : 132;
        int cw = w - sbW - 34;
        cols = cw >= 460 ? 3 : 2;

        // Slide up into place (pushed down slightly, eased out).
        float slide = (1f - openProgress()) * 10f;
        // Everything drawn before popMatrix is shifted down by slide, but hit rectangles are
        // stored unshifted. method_25402 subtracts the same offset from the click so the two line
        // up.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(0, slide);

        // Shadow, then the panel.
        Ui.shadow(ctx, wx, wy, wx + w, wy + h, 12, 112);
        Ui.card(ctx, wx, wy, wx + w, wy + h, 12, WINDOW, 0xFF1E2028);
        Ui.round(ctx, wx + sbW, wy + TOP_H, wx + w - 1, wy + h - 1, 11, Ui.PAGE);
        ctx.method_25294(wx + sbW + 11, wy + h - 12, wx + w - 12, wy + h - 1, Ui.PAGE);

        drawTopBar(ctx, wx, wy, w);
        drawSidebar(ctx, wx, wy, h);

        int cx = wx + sbW + 18;
        int ty = wy + TOP_H + 16;
        int bottom = wy + h - 14;
        // An open module replaces whatever page is selected. The SETTINGS view gets no bottom
        // bound and does not scroll.
        if (open != null) {
            drawModuleSettings(ctx, open, cx, ty, cw, bottom);
        } else {
            switch (page) {
                case HOME -> drawHome(ctx, cx, ty, cw, bottom);
                case MODULES -> drawModules(ctx, cx, ty, cw, bottom);
                case SETTINGS -> drawSettings(ctx, cx, ty, cw);
            }
        }
        ctx.method_51448().popMatrix();
    }

    // ---- chrome: top bar + sidebar ----------------------------------------

    private void drawTopBar(class_332 ctx, int wx, int wy, int w) {
        Ui.image(ctx, Ui.LOGO_TILE, wx + 14, wy + 9, 16, 16, 256, 0xFFFFFFFF);
        Ui.title(ctx, "abyss", wx + 36, wy + 10, Ui.TEXT);

        int bx = wx + sbW + 4;
        ctx.method_25294(bx - 10, wy + 11, bx - 9, wy + 23, DIVIDER);
        // When a module is open, the breadcrumb parent comes from filter alone: with the
        // Performance filter set it reads "Performance › name", otherwise "Modules › name".
        String crumb = open != null ? open.getName() : switch (page) {
            case HOME -> "Home";
            case MODULES -> filter == Category.PERFORMANCE ? "Performance" : "Modules";
            case SETTINGS -> "Settings";
        };
        if (open != null) {
            String parent = filter == Category.PERFORMANCE ? "Performance" : "Modules";
            Ui.text(ctx, parent, bx + 4, wy + 13, Ui.TEXT_DIM);
            int pw = Ui.width(parent);
            Ui.text(ctx, "\u203a", bx + 10 + pw, wy + 13, Ui.TEXT_FAINT);
            Ui.bold(ctx, crumb, bx + 20 + pw, wy + 13, Ui.TEXT);
        } else {
            Ui.bold(ctx, crumb, bx + 4, wy + 13, Ui.TEXT);
        }

        // Close button.
        int cx = wx + w - 30;
        int cy = wy + 7;
        boolean hover = over(cx, cy, cx + 20, cy + 20);
        float a = anim.to("close", hover ? 1 : 0, 16);
        Ui.round(ctx, cx, cy, cx + 20, cy + 20, 6, Ui.alpha(Ui.RAISED, a));
        Ui.bold(ctx, "\u00d7", cx + 7, cy + 6, Ui.mix(Ui.TEXT_DIM, Ui.TEXT, a));
        // Any button that reaches the hit test (0 or 1) triggers the close action.
        hits.add(new Hit(cx, cy, cx + 20, cy + 20, b -> method_25419()));

        // For example "3 of 12 on". The pill is text width + 26 wide and is placed 10 pixels left
        // of the close button. Its dot color depends on whether any module is enabled.
        int on = mm().enabledCount();
        String status = on + " of " + mm().getModules().size() + " on";
        int pw = Ui.width(status) + 26;
        int px = cx - 10 - pw;
        Ui.round(ctx, px, cy + 1, px + pw, cy + 19, 9, Ui.SURFACE_HI);
        Ui.round(ctx, px + 9, cy + 8, px + 13, cy + 12, 2, on > 0 ? Ui.ACCENT : Ui.TEXT_FAINT);
        Ui.text(ctx, status, px + 18, cy + 6, Ui.TEXT_DIM);
    }

    private void drawSidebar(class_332 ctx, int wx, int wy, int h) {
        String[] names = {"Home", "Modules", "Performance", "Settings"};
        for (int i = 0; i < names.length; i++) {
            int y = wy + TOP_H + 10 + i * 28;
            boolean current;
            // While a module is open no entry is highlighted, but clicking any entry clears open.
            if (open != null) {
                current = false;
            } else {
                current = switch (i) {
                    case 0 -> page == Page.HOME;
                    case 1 -> page == Page.MODULES && filter != Category.PERFORMANCE;
                    case 2 -> page == Page.MODULES && filter == Category.PERFORMANCE;
                    default -> page == Page.SETTINGS;
                };
            }
            boolean hover = over(wx + 8, y, wx + sbW - 8, y + 24);
            float a = anim.to("nav" + i, current ? 1 : 0, 14);
            // Selection and hover use separate keys per entry. Hover is forced to 0 on the current
            // entry so the two highlights never stack.
            float hv = anim.to("navh" + i, (hover && !current) ? 1 : 0, 16);
            if (hv > 0.01f) Ui.round(ctx, wx + 8, y, wx + sbW - 8, y + 24, 8, Ui.alpha(Ui.SURFACE_HI, hv));
            if (a > 0.01f) Ui.round(ctx, wx + 8, y, wx + sbW - 8, y + 24, 8, Ui.alpha(Ui.ACCENT_DIM, a));
            Ui.draw(ctx, names[i], current ? Ui.BOLD : Ui.FONT, wx + 18, y + 8,
                    Ui.mix(Ui.mix(Ui.TEXT_DIM, Ui.TEXT, hv), Ui.ACCENT_HI, a));
            // Copied because the loop variable i is not effectively final and cannot be captured
            // by the lambda.
            int idx = i;
            // Resets open and scroll. Modules clears the filter and Performance sets it, replacing
            // any category chosen with the pills.
            hits.add(new Hit(wx + 8, y, wx + sbW - 8, y + 24, b -> {
                open = null;
                scrollTarget = 0;
                scroll = 0;
                switch (idx) {
                    case 0 -> page = Page.HOME;
                    case 1 -> {
                        page = Page.MODULES;
                        filter = null;
                    }
                    case 2 -> {
                        page = Page.MODULES;
                        filter = Category.PERFORMANCE;
                    }
                    default -> page = Page.SETTINGS;
                }
            }));
        }
        // sbW > 120 holds only for the wide 132-pixel sidebar; the compact 96-pixel one gets the
        // shorter text.
        Ui.text(ctx, sbW > 120 ? "Right Shift to close" : "R-Shift closes",
                wx + 14, wy + h - 22, Ui.TEXT_FAINT);
    }

    // ---- Home -------------------------------------------------------------

    private void drawHome(class_332 ctx, int cx, int ty, int cw, int bottom) {
        int bh = 92;
        Ui.roundGradient(ctx, cx, ty, cx + cw, ty + bh, 10, 0xFF33587F, 0xFF1A2E47);
        Ui.roundGradient(ctx, cx + 0.5f, ty + 0.5f, cx + cw - 0.5f, ty + bh - 0.5f, 9.5f, 0xFF244A72, 0xFF111D2E);
        // The logo mark is drawn between method_44379 and method_44380 using the banner inset by 2
        // pixels. The mark is ms = 132 pixels square, starting 20 above the banner and reaching 18
        // past its right edge.
        ctx.method_44379(cx + 2, ty + 2, cx + cw - 2, ty + bh - 2);
        int ms = bh + 40;
        Ui.image(ctx, Ui.LOGO_MARK, cx + cw - ms + 18, ty - 20, ms, ms, 256, 0x38FFFFFF);
        ctx.method_44380();

        Ui.bold(ctx, "WELCOME BACK", cx + 18, ty + 14, Ui.ACCENT);
        Ui.title(ctx, "Ready to play", cx + 18, ty + 28, Ui.HEADING);
        Ui.text(ctx, mm().getModules().size() + " modules  \u00b7  " + mm().enabledCount()
                + " switched on", cx + 18, ty + 46, Ui.TEXT_DIM);
        String cta = "Browse modules";
        int bw = Ui.width(cta, Ui.BOLD) + 24;
        int by = ty + 62;
        boolean hover = over(cx + 18, by, cx + 18 + bw, by + 20);
        Ui.primary(ctx, cx + 18, by, cx + 18 + bw, by + 20, 6, hover);
        Ui.bold(ctx, cta, cx + 30, by + 6, Ui.ON_ACCENT);
        hits.add(new Hit(cx + 18, by, cx + 18 + bw, by + 20, b -> showModules()));

        int ny = ty + bh + 14;
        Ui.title(ctx, "Jump in", cx, ny, Ui.HEADING);
        ny += 16;
        Ui.litCard(ctx, cx, ny, cx + cw, ny + 40, 9, CARD, over(cx, ny, cx + cw, ny + 40), Ui.PAGE);
        Ui.image(ctx, Ui.LOGO_TILE, cx + 10, ny + 8, 24, 24, 256, 0xFFFFFFFF);
        Ui.bold(ctx, "Now playing", cx + 44, ny + 9, Ui.TEXT);
        // Three cases: Now playing on shows its hudText(); otherwise Lyrics on shows "Lyrics are
        // on"; with neither on, a hint is shown.
        boolean np = mm().nowPlaying.isEnabled() || mm().lyrics.isEnabled();
        String line = mm().nowPlaying.isEnabled() ? mm().nowPlaying.hudText()
                : (np ? "Lyrics are on" : "Turn on Now playing to see your music here");
        Ui.text(ctx, Ui.trim(line, cw - 70, Ui.FONT), cx + 44, ny + 23, Ui.TEXT_DIM);
        int qy = ny + 40 + 14;

        // If even the heading would cross bottom, the whole Quick switches section is skipped and
        // Home ends after Now playing.
        if (qy + 14 > bottom) return;
        Ui.title(ctx, "Quick switches", cx, qy, Ui.HEADING);
        String all = "All modules \u2192";
        int aw = Ui.width(all);
        boolean h2 = over(cx + cw - aw - 4, qy - 2, cx + cw, qy + 12);
        Ui.text(ctx, all, cx + cw - aw, qy + 2, h2 ? Ui.ACCENT_HI : Ui.ACCENT);
        hits.add(new Hit(cx + cw - aw - 4, qy - 2, cx + cw, qy + 12, b -> showModules()));

        Module[] quick = {mm().zoom, mm().fullbright, mm().lyrics, mm().keystrokes, mm().freeLook, mm().skinLayers};
        // For cw=574 and cols=3: (574 - 16) / 3 = 186 pixels per card.
        int cardW = (cw - (cols - 1) * GAP) / cols;
        int startY = qy + 16;
        for (int i = 0; i < quick.length; i++) {
            int x = cx + (i % cols) * (cardW + GAP);
            int y = startY + (i / cols) * (CARD_H + GAP);
            // Rows only grow downward, so once a card's row overflows bottom, every later card
            // would too. The six cards take two rows at three columns and three rows at two.
            if (y + CARD_H > bottom) break;
            // Outside any scroll area, so clipTop 0 and clipBottom Integer.MAX_VALUE leave the
            // whole card clickable.
            moduleCard(ctx, quick[i], x, y, cardW, 0, Integer.MAX_VALUE);
        }
    }

    // ---- Modules page -----------------------------------------------------

    private List<Module> filtered() {
        // Trimmed and lowercased, so "  Zoom " matches a module named "zoom". An empty query
        // passes every module.
        String q = search.trim().toLowerCase();
        List<Module> out = new ArrayList<>();
        for (Module m : mm().getModules()) {
            if (filter != null && m.getCategory() != filter) continue;
            if (onlyOn && !m.isEnabled()) continue;
            if (!q.isEmpty() && !m.getName().toLowerCase().contains(q)
                    && !m.getDescription().toLowerCase().contains(q)) continue;
            out.add(m);
        }
        return out;
    }

    private void drawModules(class_332 ctx, int cx, int ty, int cw, int bottom) {
        // Search bar + Only-on toggle.
        int onlyW = 76;
        // For cw=574: 574 - 76 - 8 = 490 pixels for the search box.
        int sw = cw - onlyW - GAP;
        float fa = anim.to("search", searchFocused ? 1 : 0, 14);
        Ui.card(ctx, cx, ty, cx + sw, ty + 26, 8, FIELD, Ui.mix(Ui.BORDER, Ui.ACCENT, fa));
        searchIcon(ctx, cx + 11, ty + 8, Ui.mix(Ui.TEXT_FAINT, Ui.ACCENT, fa));
        // The caret is shown during even 500 ms periods of the wall clock, so it blinks about once
        // per second.
        boolean caret = searchFocused && (System.currentTimeMillis() / 500 % 2 == 0);
        // The placeholder with the module count shows only when the query is empty and the box is
        // unfocused.
        String shown = search.isEmpty() && !searchFocused
                ? "Search " + mm().getModules().size() + " modules" : search + (caret ? "|" : "");
        Ui.text(ctx, Ui.trim(shown, sw - 40, Ui.FONT), cx + 26, ty + 9,
                search.isEmpty() && !searchFocused ? Ui.TEXT_FAINT : Ui.TEXT);
        hits.add(new Hit(cx, ty, cx + sw, ty + 26, b -> { searchFocused = true; editing = null; }));

        int ox = cx + sw + GAP;
        float oa = anim.to("onlyOn", onlyOn ? 1 : 0, 14);
        Ui.card(ctx, ox, ty, ox + onlyW, ty + 26, 8, Ui.mix(FIELD, Ui.ACCENT_DIM, oa), Ui.mix(Ui.BORDER, Ui.ACCENT, oa));
        String ol = "Only on";
        Ui.bold(ctx, ol, ox + (onlyW - Ui.width(ol, Ui.BOLD)) / 2, ty + 9, Ui.mix(Ui.TEXT_DIM, Ui.ACCENT_HI, oa));
        // Toggling changes the list length, so scroll is reset to the top.
        hits.add(new Hit(ox, ty, ox + onlyW, ty + 26, b -> { onlyOn = !onlyOn; scrollTarget = 0; scroll = 0; }));

        // Category pills — the set doesn't fit in every smaller window, so the
        // spacing tightens first and overflowing pills are clipped to the row.
        int px = cx;
        int py = ty + 34;
        List<Category> pills = new ArrayList<>();
        // The null entry is the "All" pill and comes first; selecting it sets filter back to null.
        pills.add(null);
        for (Category c : Category.values()) pills.add(c);
        int pad = 20;
        int gap = 6;
        int total = 0;
        // The total counts one gap too many, which the check removes. If all pills do not fit in
        // cw, padding and gaps shrink to 12 and 4.
        for (Category c : pills) total += Ui.width(c == null ? "All" : c.getDisplayName(), Ui.BOLD) + pad + gap;
        if (total - gap > cw) { pad = 12; gap = 4; }
        // Marks where the pill regions begin so only they are passed to clipHits.
        int hitsBeforePills = hits.size();
        ctx.method_44379(cx, py, cx + cw, py + 20);
        for (Category c : pills) {
            String label = c == null ? "All" : c.getDisplayName();
            int pw = Ui.width(label, Ui.BOLD) + pad;
            boolean active = filter == c;
            boolean hover = over(px, py, px + pw, py + 20);
            // Animation state is keyed by pill label.
            float a = anim.to("pill" + label, active ? 1 : 0, 14);
            float hv = anim.to("pillh" + label, hover ? 1 : 0, 16);
            Ui.round(ctx, px, py, px + pw, py + 20, 10, Ui.mix(Ui.mix(FIELD, Ui.SURFACE_HI, hv), Ui.ACCENT_DIM, a));
            Ui.draw(ctx, label, Ui.BOLD, px + pad / 2, py + 6,
                    Ui.mix(Ui.mix(Ui.TEXT_DIM, Ui.TEXT, hv), Ui.ACCENT_HI, a));
            Category cat = c;
            // The right edge is limited to the row end. A pill starting past cx + cw gets x2 < x1,
            // which clipHits removes.
            hits.add(new Hit(px, py, Math.min(px + pw, cx + cw), py + 20, b -> {
                filter = cat;
                scrollTarget = 0;
                scroll = 0;
            }));
            px += pw + gap;
        }
        ctx.method_44380();
        // Integer.MIN_VALUE and MAX_VALUE leave y unchanged, so this call only drops pill regions
        // left with no width.
        clipHits(hitsBeforePills, Integer.MIN_VALUE, Integer.MAX_VALUE);

        // Module grid.
        int vy1 = ty + 64;
        int vy2 = bottom;
        List<Module> list = filtered();
        int cardW = (cw - (cols - 1) * GAP) / cols;
        // Ceiling division. For example, 7 modules in 3 columns give 3 rows and contentH = 3 * 50
        // - 8 = 142. An empty list gives contentH -8 and maxScroll 0.
        int rows = (list.size() + cols - 1) / cols;
        int contentH = rows * (CARD_H + GAP) - GAP;
        maxScroll = Math.max(0, contentH - (vy2 - vy1));
        // Re-clamped every frame so a filter that shortens the list cannot leave the view past its
        // end.
        scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));
        scroll = Math.max(0, Math.min(maxScroll, scroll));

        ctx.method_44379(cx - 2, vy1, cx + cw + 2, vy2);
        for (int i = 0; i < list.size(); i++) {
            int x = cx + (i % cols) * (cardW + GAP);
            int y = vy1 + (i / cols) * (CARD_H + GAP) - Math.round(scroll);
            // Cards fully outside the viewport are skipped. A partly visible card still gets the
            // viewport bounds, so its hit covers only the visible part.
            if (y + CARD_H < vy1 || y > vy2) continue;
            moduleCard(ctx, list.get(i), x, y, cardW, vy1, vy2);
        }
        if (list.isEmpty()) {
            Ui.text(ctx, "No modules match", cx + 2, vy1 + 8, Ui.TEXT_FAINT);
        }
        ctx.method_44380();

        // Fade cue telling the grid has more to show.
        if (maxScroll > 0 && scroll < maxScroll - 1) {
            ctx.method_25296(cx, vy2 - 16, cx + cw, vy2, 0x0016181E, Ui.PAGE);
        }

        if (maxScroll > 0) {
            int trackH = vy2 - vy1;
            // The thumb is proportional to the visible share, with a minimum of 24. For example,
            // trackH 200 and contentH 400 give a thumb of 100, whose top moves from vy1 to vy1 +
            // 100 as scroll goes from 0 to maxScroll.
            int thumbH = Math.max(24, (int) (trackH * ((float) trackH / contentH)));
            int thumbY = vy1 + (int) ((trackH - thumbH) * (scroll / maxScroll));
            Ui.round(ctx, cx + cw + 6, thumbY, cx + cw + 9, thumbY + thumbH, 1.5f, Ui.ACCENT_DIM);
        }
    }

    /** Module card: left click toggles the module, any other button opens its settings. */
    private void moduleCard(class_332 ctx, Module m, int x, int y, int w, int clipTop, int clipBottom) {
        int y1 = Math.max(y, clipTop);
        int y2 = Math.min(y + CARD_H, clipBottom);
        boolean visible = y1 < y2;
        // Hover and the hit both use only the part of the card within the clip bounds. A card with
        // no visible part is drawn but registers no region.
        boolean hover = visible && over(x, y1, x + w, y2);
        // Animation state is keyed by module name, and the module settings view reuses the same
        // "#on" key.
        float hv = anim.to(m.getName() + "#hover", hover ? 1 : 0, 16);
        float on = anim.to(m.getName() + "#on", m.isEnabled() ? 1 : 0, 14);
        Ui.litCard(ctx, x, y, x + w, y + CARD_H, 9, CARD, hv > 0.5f, Ui.PAGE);
        Ui.letterTile(ctx, m.getName(), x + 10, y + 10, 22, colorFor(m.getName()));

        Ui.bold(ctx, Ui.trim(m.getName(), w - 82, Ui.BOLD), x + 40, y + 10, Ui.TEXT);
        Ui.text(ctx, Ui.trim(m.getDescription(), w - 82, Ui.FONT), x + 40, y + 24, Ui.TEXT_DIM);

        Ui.toggle(ctx, x + w - 34, y + 15, on);

        if (!visible) return;
        hits.add(new Hit(x, y1, x + w, y2, b -> {
            // Button 0 toggles the module and saves. Only buttons 0 and 1 reach here, so the other
            // branch is button 1: it opens the module's settings and drops key listening, text
            // editing and scroll.
            if (b == 0) {
                m.toggle();
                mm().save();
            } else {
                open = m;
                listeningKey = null;
                editing = null;
                scrollTarget = 0;
                scroll = 0;
            }
        }));
    }

    /** Downward-pointing chevron built from two short strokes. */
    private static void chevron(class_332 ctx, float x, float y, int color) {
        // Four pairs of small shapes step inward by 1 pixel and down by 0.9 pixels, meeting at a
        // point below x, y.
        for (int i = 0; i < 4; i++) {
            Ui.round(ctx, x - 3.5f + i, y + i * 0.9f - 1f, x - 2.0f + i, y + i * 0.9f + 0.5f, 0.6f, color);
            Ui.round(ctx, x + 2.0f - i, y + i * 0.9f - 1f, x + 3.5f - i, y + i * 0.9f + 0.5f, 0.6f, color);
        }
    }

    private static int colorFor(String name) {
        // The int overflows and wraps for long names. h % length lies strictly between -length and
        // length, so its absolute value is a valid index. For "AB": 65*31 + 66 = 2081. The same
        // name always picks the same tile color.
        int h = 0;
        for (char ch : name.toCharArray()) h = h * 31 + ch;
        return Ui.TILE_COLORS[Math.abs(h % Ui.TILE_COLORS.length)];
    }

    private void searchIcon(class_332 ctx, int x, int y, int color) {
        Ui.round(ctx, x, y, x + 8, y + 8, 4, color);
        Ui.round(ctx, x + 1.5f, y + 1.5f, x + 6.5f, y + 6.5f, 2.5f, FIELD);
        Ui.round(ctx, x + 6.5f, y + 6.5f, x + 9.5f, y + 9.5f, 1, color);
    }

    // ---- module settings view --------------------------------------------

    private void drawModuleSettings(class_332 ctx, Module m, int cx, int ty, int cw, int bottom) {
        // Back bar.
        String back = "\u2190  Back";
        int bw = Ui.width(back, Ui.BOLD) + 20;
        boolean hover = over(cx, ty, cx + bw, ty + 22);
        float a = anim.to("back", hover ? 1 : 0, 16);
        Ui.round(ctx, cx, ty, cx + bw, ty + 22, 11, Ui.mix(FIELD, Ui.SURFACE_HI, a));
        Ui.bold(ctx, back, cx + 10, ty + 7, Ui.mix(Ui.TEXT_DIM, Ui.TEXT, a));
        // Back returns to the current page and drops key listening, text editing and scroll.
        hits.add(new Hit(cx, ty, cx + bw, ty + 22, b -> {
            open = null;
            listeningKey = null;
            editing = null;
            scrollTarget = 0;
            scroll = 0;
        }));
        Ui.text(ctx, Ui.trim(m.getDescription(), cw - bw - 16, Ui.FONT), cx + bw + 12, ty + 7, Ui.TEXT_DIM);

        // One rounded card holding every setting row.
        List<Setting<?>> settings = m.getSettings();
        int rowH = 32;
        int rows = settings.size() + 2; // + enable, keybind
        int top = ty + 34;
        // For example, 5 settings give 7 rows of 32 = 224 pixels. With a 180-pixel viewport,
        // maxScroll is 44.
        int full = rows * rowH;
        maxScroll = Math.max(0, full - (bottom - top));
        scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        // Rows are laid out from base, which moves up as scroll grows. Rows above top keep
        // negative offsets and are clipped afterwards.
        int base = top - Math.round(scroll);
        int cardBottom = base + full;

        int hitsBefore = hits.size();
        ctx.method_44379(cx - 1, top, cx + cw + 1, bottom);
        Ui.litCard(ctx, cx, base, cx + cw, cardBottom, 10, CARD, false, Ui.PAGE);

        int y = base;
        rowLabel(ctx, "Enabled", cx, y);
        // Shares the "#on" animation key with moduleCard, so the toggle continues from its grid
        // state.
        Ui.toggle(ctx, cx + cw - 36, y + 10, anim.to(m.getName() + "#on", m.isEnabled() ? 1 : 0, 14));
        // The whole row is the hit target and saves after each toggle.
        hits.add(new Hit(cx, y, cx + cw, y + rowH, b -> {
            m.toggle();
            mm().save();
        }));
        y += rowH;
        for (Setting<?> s : settings) {
            ctx.method_25294(cx + 12, y, cx + cw - 12, y + 1, DIVIDER);
            settingRow(ctx, s, cx, y, cw, rowH);
            y += rowH;
        }
        // Keybind row.
        ctx.method_25294(cx + 12, y, cx + cw - 12, y + 1, DIVIDER);
        rowLabel(ctx, "Keybind", cx, y);
        boolean listening = listeningKey == m;
        // keyName turns the stored key into text; -1 reads "None".
        String label = listening ? "Press a key..." : keyName(m.getKey());
        int kw = Ui.width(label, Ui.BOLD) + 20;
        int kx = cx + cw - 12 - kw;
        Ui.card(ctx, kx, y + 6, kx + kw, y + 26, 6, listening ? Ui.ACCENT_DIM : Ui.SURFACE_HI,
                listening ? Ui.ACCENT : Ui.BORDER);
        Ui.bold(ctx, label, kx + 10, y + 12, listening ? Ui.ACCENT_HI : Ui.TEXT);
        // method_25402 clears listeningKey before running this action, so clicking the button
        // again keeps listening and clicking anywhere else cancels it.
        hits.add(new Hit(kx, y + 6, kx + kw, y + 26, b -> { listeningKey = m; editing = null; }));
        ctx.method_44380();

        // Clip this card's interactive regions to its scroll viewport so rows
        // scrolled out of view can't be clicked.
        clipHits(hitsBefore, top, bottom);

        if (maxScroll > 0) {
            int trackH = bottom - top;
            int thumbH = Math.max(24, (int) (trackH * ((float) trackH / full)));
            int thumbY = top + (int) ((trackH - thumbH) * (scroll / maxScroll));
            Ui.round(ctx, cx + cw + 6, thumbY, cx + cw + 9, thumbY + thumbH, 1.5f, Ui.ACCENT_DIM);
        }
    }

    /** Clamp every hit region added since {@code from} to the verticals visible
     *  inside {@code [top, bottom]}, dropping regions fully outside it. */
    private void clipHits(int from, int top, int bottom) {
        // Runs backward so removing an entry does not shift entries not yet visited. Entries
        // before from are never touched.
        for (int i = hits.size() - 1; i >= from; i--) {
            Hit h = hits.get(i);
            int y1 = Math.max(h.y1(), top);
            int y2 = Math.min(h.y2(), bottom);
            // Regions with no height left inside the bounds, or with no width, are removed.
            if (y1 >= y2 || h.x1() >= h.x2()) {
                hits.remove(i);
            } else {
                hits.set(i, new Hit(h.x1(), y1, h.x2(), y2, h.action()));
            }
        }
    }

    private void rowLabel(class_332 ctx, String label, int cx, int y) {
        Ui.text(ctx, label, cx + 14, y + 12, Ui.TEXT);
    }

    private void settingRow(class_332 ctx, Setting<?> s, int cx, int y, int cw, int rowH) {
        // Each setting type draws its own control and hit. A Setting of any other type gets its
        // label and nothing to click.
        rowLabel(ctx, s.getName(), cx, y);
        int right = cx + cw - 12;

        if (s instanceof BoolSetting b) {
            // Animation state is keyed by the setting object itself.
            Ui.toggle(ctx, right - 24, y + 10, anim.to(b, b.isOn() ? 1 : 0, 14));
            hits.add(new Hit(cx, y, cx + cw, y + rowH, btn -> { b.toggle(); mm().save(); }));
        } else if (s instanceof NumSetting n) {
            String v = fmt(n.get().doubleValue());
            int vw = Ui.width(v, Ui.BOLD);
            Ui.bold(ctx, v, right - vw, y + 12, Ui.TEXT_DIM);
            // The track starts at 40% of cw or 120 pixels, whichever is larger, and ends 14 pixels
            // left of the value text. For cw=574 that puts x1 at cx + 229.
            int x1 = cx + Math.max(120, (int) (cw * 0.4));
            int x2 = right - vw - 14;
            float f = (float) n.getFraction();
            Ui.round(ctx, x1, y + 14, x2, y + 18, 2, Ui.RAISED);
            if (f > 0.001f) Ui.roundGradient(ctx, x1, y + 14, x1 + (x2 - x1) * f, y + 18, 2, 0xFF76CEFF, 0xFF3092F0);
            float kx = x1 + (x2 - x1) * f;
            Ui.round(ctx, kx - 5, y + 11, kx + 5, y + 21, 5, 0xFFFFFFFF);
            // The hit extends 6 pixels past each track end so the ends can be grabbed. A press
            // sets the value at once, then installs a drag handler that keeps this frame's x1 and
            // x2.
            hits.add(new Hit(x1 - 6, y + 4, x2 + 6, y + rowH - 4, btn -> {
                setSlider(n, x1, x2, mouseX);
                dragHandler = (mx, my) -> setSlider(n, x1, x2, mx);
            }));
        } else if (s instanceof StrSetting t) {
            boolean on = editing == t;
            boolean caret = on && (System.currentTimeMillis() / 500 % 2 == 0);
            String shown = t.get() + (caret ? "|" : "");
            // The box grows with its text and is never narrower than 90 pixels.
            int bw = Math.max(90, Ui.width(shown) + 22);
            int bx = right - bw;
            Ui.card(ctx, bx, y + 6, right, y + 26, 6, Ui.SURFACE_HI, on ? Ui.ACCENT : Ui.BORDER);
            Ui.text(ctx, shown, bx + 10, y + 12, Ui.TEXT);
            // Taking string focus drops search focus, so typed characters go to this setting.
            hits.add(new Hit(bx, y + 6, right, y + 26, btn -> { editing = t; searchFocused = false; }));
        } else if (s instanceof ChoiceSetting c) {
            String label = c.label();
            int bw = Ui.width(label, Ui.BOLD) + 30;
            int bx = right - bw;
            boolean hover = over(bx, y + 6, right, y + 26);
            Ui.card(ctx, bx, y + 6, right, y + 26, 6, hover ? Ui.RAISED : Ui.SURFACE_HI, Ui.BORDER);
            Ui.bold(ctx, label, bx + 10, y + 12, Ui.TEXT);
            chevron(ctx, right - 14, y + 15, Ui.TEXT_DIM);
            // Any button that reaches here cycles to the next choice and saves.
            hits.add(new Hit(bx, y + 6, right, y + 26, btn -> { c.cycle(); mm().save(); }));
        }
    }

    private void setSlider(NumSetting n, int x1, int x2, double mx) {
        // The fraction is linear across the track. For example, x1=200, x2=400, mx=250 gives 0.25;
        // a pointer outside the track gives a value below 0 or above 1. Every drag event saves.
        n.setFraction((mx - x1) / (x2 - x1));
        mm().save();
    }

    // ---- settings page ----------------------------------------------------

    private void drawSettings(class_332 ctx, int cx, int ty, int cw) {
        int rowH = 34;
        Ui.litCard(ctx, cx, ty, cx + cw, ty + rowH * 3, 10, CARD, false, Ui.PAGE);
        // The Menu key row only displays text and registers no region; Right Shift is handled
        // directly in method_25404.
        rowLabel(ctx, "Menu key", cx, ty + 2);
        String k = "Right Shift";
        int kw = Ui.width(k, Ui.BOLD) + 20;
        Ui.card(ctx, cx + cw - 12 - kw, ty + 7, cx + cw - 12, ty + 27, 6, Ui.SURFACE_HI, Ui.BORDER);
        Ui.bold(ctx, k, cx + cw - 2 - kw, ty + 13, Ui.TEXT_DIM);

        int y = ty + rowH;
        ctx.method_25294(cx + 12, y, cx + cw - 12, y + 1, DIVIDER);
        rowLabel(ctx, "HUD style  (font, background, size)", cx, y + 2);
        boolean h1 = over(cx, y, cx + cw, y + rowH);
        Ui.text(ctx, "\u2192", cx + cw - 22, y + 14, h1 ? Ui.ACCENT_HI : Ui.TEXT_DIM);
        // Opens the hudStyle module in the module settings view while page stays SETTINGS, so Back
        // returns here.
        hits.add(new Hit(cx, y, cx + cw, y + rowH, b -> open = mm().hudStyle));

        y += rowH;
        ctx.method_25294(cx + 12, y, cx + cw - 12, y + 1, DIVIDER);
        rowLabel(ctx, "Turn every module off", cx, y + 2);
        String reset = "Reset";
        int rw = Ui.width(reset, Ui.BOLD) + 20;
        boolean h2 = over(cx + cw - 12 - rw, y + 7, cx + cw - 12, y + 27);
        Ui.round(ctx, cx + cw - 12 - rw, y + 7, cx + cw - 12, y + 27, 6, h2 ? 0xFF4A222B : 0xFF33191F);
        Ui.bold(ctx, reset, cx + cw - 2 - rw, y + 13, Ui.DANGER);
        // Disables every module, then saves once after the loop.
        hits.add(new Hit(cx + cw - 12 - rw, y + 7, cx + cw - 12, y + 27, b -> {
            for (Module m : mm().getModules()) m.setEnabled(false);
            mm().save();
        }));

        Ui.text(ctx, "Settings save automatically to config/abyss-launcher.json", cx + 2, ty + rowH * 3 + 12, Ui.TEXT_FAINT);
    }

    // ---- input ------------------------------------------------------------

    private boolean over(int x1, int y1, int x2, int y2) {
        // Same half-open rule as Hit.contains, tested against the stored mouse fields.
        return mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;
    }

    private static String fmt(double v) {
        // Whole values print without decimals and others with two. For example, 3.0 gives "3" and
        // 2.5 gives "2.50".
        return v == Math.rint(v) ? Long.toString((long) v) : String.format("%.2f", v);
    }

    private static String keyName(int key) {
        if (key < 0) return "None";
        // GLFW returns a layout-dependent name for printable keys and null for others. Those
        // others fall through to the fixed names below, and anything unlisted shows "Key " plus
        // its code.
        String glfwName = GLFW.glfwGetKeyName(key, 0);
        if (glfwName != null) return glfwName.toUpperCase();
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps Lock";
            default -> "Key " + key;
        };
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        int button = click.method_74245();
        // Only buttons 0 and 1 are tested against hits; every other button goes straight to super.
        if (button != 0 && button != 1) return super.method_25402(click, doubled);
        mouseX = click.comp_4798();
        // Removes the same slide offset frame() applies, mapping the click back onto the unshifted
        // hit rectangles.
        mouseY = click.comp_4799() - (1f - openProgress()) * 10f;
        // Every click drops all text focus first, so clicking anywhere unfocuses. Hit actions such
        // as the search box or keybind button then set focus again.
        searchFocused = false;
        editing = null;
        listeningKey = null;
        // Topmost (last-added) hit wins.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (h.contains(mouseX, mouseY)) {
                h.action().accept(button);
                return true;
            }
        }
        // Reached when no region contains the click.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (dragHandler != null) {
            // Passes the raw pointer position; setSlider reads only the x value.
            dragHandler.accept(click.comp_4798(), click.comp_4799());
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Ends any slider drag on release of any button.
        dragHandler = null;
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Each unit of vertical moves 36 pixels, and positive vertical scrolls up. Only the module
        // grid and the module settings view scroll. The event is reported handled even when
        // nothing scrolls.
        if (open != null || page == Page.MODULES) {
            scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget - (float) vertical * 36f));
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Keys go to the first active target in this order: key listening, string editing, search,
        // then Right Shift and Escape. Each active target consumes every key, so Right Shift does
        // not reach its branch while typing.
        int key = input.comp_4795();
        if (listeningKey != null) {
            // Escape, Delete or Backspace clear the binding to -1. Right Shift ends listening and
            // leaves the key unchanged. Either way listening stops and the manager saves.
            boolean clear = key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE;
            if (key != GLFW.GLFW_KEY_RIGHT_SHIFT) listeningKey.setKey(clear ? -1 : key);
            listeningKey = null;
            mm().save();
            return true;
        }
        if (editing != null) {
            String v = editing.get();
            // Characters arrive through method_25400 without saving. Only Enter or Escape here, or
            // method_25432, writes the edited value out.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !v.isEmpty()) editing.set(v.substring(0, v.length() - 1));
            else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
                editing = null;
                mm().save();
            }
            return true;
        }
        if (searchFocused) {
            // Clearing a character changes the result list, so scroll returns to the top.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                scrollTarget = 0;
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE) searchFocused = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            method_25419();
            return true;
        }
        // Escape with a module open returns to the current page. Otherwise super gets the key.
        if (key == GLFW.GLFW_KEY_ESCAPE && open != null) {
            open = null;
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        int c = input.comp_4793();
        // Only printable ASCII (32 to 126) is accepted. String editing takes priority over search,
        // both are capped at 24 characters, and anything else goes to super.
        if (c >= 32 && c < 127) {
            if (editing != null && editing.get().length() < 24) {
                editing.set(editing.get() + (char) c);
                return true;
            }
            if (searchFocused && search.length() < 24) {
                search += (char) c;
                scrollTarget = 0;
                return true;
            }
            return super.method_25400(input);
        }
        return super.method_25400(input);
    }

    @Override
    public void method_25432() {
        // Drops all focus and listening state and saves once more, which covers a string that was
        // being edited without pressing Enter.
        listeningKey = null;
        editing = null;
        searchFocused = false;
        mm().save();
        super.method_25432();
    }
}
