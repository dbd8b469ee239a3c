/*
 * Holds five appearance modules. GlintColor recolours the item and armour glint textures by
 * reading their original pixels from resources, tinting them and uploading the result. It repeats
 * this only when a fingerprint of colour and strength changes. Halo emits translucent ring or cone
 * vertices above the local player or all players, placed relative to the camera. StillTextures and
 * AbyssTitle only carry settings and enabled state, and OldAnimations also tests for the
 * shield-with-sword pose.
 */
package abyss.client.module;

import abyss.client.AbyssClient;
import abyss.client.setting.BoolSetting;
import abyss.client.setting.ChoiceSetting;
import abyss.client.setting.NumSetting;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_12249;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Only a namespace for the nested modules; the private constructor blocks instances.
 */
public final class Looks {
    private Looks() {}

    /** Stops animated textures for more FPS. */
    public static class StillTextures extends Module {
        /**
         * Declares no settings or tick logic here; it carries only its name, description, category
         * and enabled state.
         */
        public StillTextures() {
            super("Still textures", "Stop animated textures for more FPS", Category.PERFORMANCE);
        }
    }

    /**
     * The enchantment glint is a greyscale texture, so it can be recoloured at any
     * time by rewriting its pixels - no reload needed.
     */
    public static class GlintColor extends Module {
        /**
         * Index order matters: rgb() maps 1 to 6 to fixed colours, 7 to the hue setting, and 0 or
         * any other index to the default blue.
         */
        public final ChoiceSetting color = add(new ChoiceSetting("Color", 0,
                "Abyss Blue", "Ice", "Purple", "Red", "Green", "Gold", "White", "Custom Hue"));
        /**
         * Used only when Custom Hue (index 7) is chosen; it is divided by 360, so 200 gives about
         * 0.556.
         */
        public final NumSetting hue = add(new NumSetting("Hue", 200, 0, 360, 5));
        /**
         * Multiplies each pixel's brightness in tint, so values above 1 brighten and can saturate
         * channels at 255.
         */
        public final NumSetting strength = add(new NumSetting("Strength", 1.0, 0.2, 2.0, 0.1));

        /**
         * Both textures are rewritten together, and write reports failure if either one cannot be
         * processed.
         */
        private static final class_2960[] TEXTURES = {
                class_2960.method_60656("textures/misc/enchanted_glint_item.png"),
                class_2960.method_60656("textures/misc/enchanted_glint_armor.png")
        };
        /**
         * Fingerprint of the last settings written successfully; 0 means nothing is applied.
         */
        private int applied = 0;

        public GlintColor() {
            super("Glint color", "Change the colour of the enchantment shimmer", Category.VISUALS);
        }

        private int rgb() {
            return switch (color.index()) {
                case 1 -> 0xBFE8FF;
                case 2 -> 0xA46BFF;
                case 3 -> 0xFF4A5A;
                case 4 -> 0x55FF8A;
                case 5 -> 0xFFC94A;
                case 6 -> 0xFFFFFF;
                case 7 -> class_3532.method_15369(hue.getFloat() / 360f, 0.85f, 1f);
                default -> 0x4DB8FF;
            };
        }

        @Override
        public void onTick() {
            // The low bit is always set so the fingerprint never matches the initial 0.
            int want = rgb() * 31 + (int) (strength.get().doubleValue() * 100) | 1;
            // Example: White at strength 1.0 gives 0xFFFFFF * 31 + 100 = 520093765, which is
            // already odd; a match means the textures already show these settings.
            if (want == applied) return;
            // applied changes only after full success, so a failed write, e.g. before a render
            // device exists, is retried on the next tick.
            if (write(rgb(), strength.getFloat())) applied = want;
        }

        @Override
        public void onDisable() {
            // -1 skips tinting, so the untouched resource pixels are uploaded again; resetting
            // applied forces a fresh write after re-enabling.
            write(-1, 1);
            applied = 0;
        }

        /**
         * Each texture is decoded afresh from its resource, so tinting always starts from the
         * original pixels rather than an earlier tint; returns false at once without a render
         * device.
         */
        private static boolean write(int rgb, float strength) {
            class_310 mc = class_310.method_1551();
            if (RenderSystem.tryGetDevice() == null) return false;
            boolean ok = true;
            for (class_2960 id : TEXTURES) {
                class_1044 tex = mc.method_1531().method_4619(id);
                Optional<class_3298> res = mc.method_1478().method_14486(id);
                // A missing texture, missing method_68004 handle or missing resource marks
                // failure, but the other texture is still handled.
                if (tex == null || tex.method_68004() == null || res.isEmpty()) {
                    ok = false;
                    continue;
                }
                // try-with-resources closes both the stream and the image even when tinting or the
                // upload throws.
                try (InputStream in = res.get().method_14482(); class_1011 img = class_1011.method_4309(in)) {
                    if (rgb != -1) tint(img, rgb, strength);
                    RenderSystem.getDevice().createCommandEncoder().writeToTexture(tex.method_68004(), img);
                } catch (Exception e) {
                    // Any exception is logged and counted as failure instead of propagating.
                    AbyssClient.LOGGER.warn("Glint color: {}", e.getMessage());
                    ok = false;
                }
            }
            return ok;
        }

        /**
         * Keeps each pixel's top byte as alpha and sets each colour channel to the target channel
         * times the pixel's brightest channel times strength, capped at 255. Example: Ice
         * (0xBFE8FF) on a pixel whose brightest channel is 100 at strength 1.0 gives red 74 and
         * green 90.
         */
        private static void tint(class_1011 img, int rgb, float strength) {
            float tr = ((rgb >> 16) & 0xFF) / 255f, tg = ((rgb >> 8) & 0xFF) / 255f, tb = (rgb & 0xFF) / 255f;
            for (int y = 0; y < img.method_4323(); y++) {
                for (int x = 0; x < img.method_4307(); x++) {
                    int c = img.method_61940(x, y);
                    int a = (c >>> 24) & 0xFF;
                    // Brightness is the largest of the three colour bytes, so the texture's
                    // shading pattern survives the recolour.
                    float l = Math.max(((c >> 16) & 0xFF), Math.max(((c >> 8) & 0xFF), (c & 0xFF))) / 255f * strength;
                    int r = (int) Math.min(255, tr * l * 255), g = (int) Math.min(255, tg * l * 255), b = (int) Math.min(255, tb * l * 255);
                    img.method_61941(x, y, (a << 24) | (r << 16) | (g << 8) | b);
                }
            }
        }
    }

    /** A glowing halo or cone hat drawn above players' heads. */
    public static class Halo extends Module {
        public final ChoiceSetting style = add(new ChoiceSetting("Style", 0, "Halo", "Cone Hat"));
        public final ChoiceSetting who = add(new ChoiceSetting("Who", 0, "You", "All Players"));
        public final NumSetting size = add(new NumSetting("Size", 1.0, 0.5, 1.6, 0.05));
        public final NumSetting opacity = add(new NumSetting("Opacity", 0.7, 0.1, 1.0, 0.05));
        public final BoolSetting rainbow = add(new BoolSetting("Rainbow", false));

        public Halo() {
            super("Halo", "A glowing halo or cone hat above your head", Category.VISUALS);
        }

        public void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
            // Returns when disabled or without a world or local player, so callers need no checks
            // of their own.
            if (!isEnabled() || mc.field_1687 == null || mc.field_1724 == null) return;
            float tick = mc.method_61966().method_60637(true);
            // Vertices are placed relative to this camera position rather than in world
            // coordinates.
            class_243 cam = camera.method_71156();
            class_4588 vc = consumers.method_73477(class_12249.method_76003());
            Matrix4f m = matrices.method_23760().method_23761();

            for (class_1657 p : mc.field_1687.method_18456()) {
                // who index 0 (You) keeps only the local player.
                if (who.index() == 0 && p != mc.field_1724) continue;
                if (p.method_5767() || (p == mc.field_1724 && mc.field_1690.method_31044().method_31034())) continue;

                class_243 pos = p.method_30950(tick);
                double eye = p.method_18381(p.method_18376());
                float x = (float) (pos.field_1352 - cam.field_1352), z = (float) (pos.field_1350 - cam.field_1350);
                // Anchor is the interpolated position raised by method_18381, expressed relative
                // to the camera.
                float y = (float) (pos.field_1351 + eye - cam.field_1351);
                // Rainbow runs a 3000 ms hue cycle shifted by 400 ms per unit of p.method_5628(),
                // e.g. a value of 5 starts 2000 ms ahead; otherwise the colour is a fixed blue.
                int rgb = rainbow.isOn()
                        ? class_3532.method_15369(((System.currentTimeMillis() + p.method_5628() * 400L) % 3000L) / 3000f, 0.6f, 1f)
                        : 0x4DB8FF;
                // Example: opacity 0.7 gives (int) 178.5 = 178.
                int a = (int) (opacity.get().doubleValue() * 255);
                float s = size.getFloat();

                // Index 0 draws the halo; any other index draws the cone, whose base sits a fixed
                // 0.28 above the anchor, while its radius (0.62) and height (0.32) scale with
                // size.
                if (style.index() == 0) {
                    // The halo bobs gently.
                    float bob = (float) Math.sin((p.field_6012 + tick) * 0.1) * 0.03f;
                    // At size 1 the ring spans radii 0.24 to 0.32 and sits 0.5 above the anchor;
                    // all three scale with size.
                    ring(vc, m, x, y + 0.5f * s + bob, z, 0.24f * s, 0.32f * s, (a << 24) | rgb);
                } else {
                    // Cone hat: a filled cone widening downward.
                    cone(vc, m, x, y + 0.28f, z, 0.62f * s, 0.32f * s, rgb, a);
                }
            }
            // Only a class_4597.class_4598 gets method_22993 called once every player is queued;
            // other consumer types are left as passed in.
            if (consumers instanceof class_4597.class_4598 immediate) immediate.method_22993();
        }

        private static void ring(class_4588 vc, Matrix4f m, float cx, float cy, float cz,
                                 float rIn, float rOut, int argb) {
            // 36 segments of 10 degrees each; every segment adds two quads, so one halo is 72
            // quads.
            int n = 36;
            for (int i = 0; i < n; i++) {
                double a0 = i * Math.PI * 2.0 / n, a1 = (i + 1) * Math.PI * 2.0 / n;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                // Flat in the XZ plane, drawn with both windings so it shows from above and below.
                quad(vc, m, cx + c0 * rIn, cy, cz + s0 * rIn, cx + c0 * rOut, cy, cz + s0 * rOut,
                        cx + c1 * rOut, cy, cz + s1 * rOut, cx + c1 * rIn, cy, cz + s1 * rIn, argb);
                quad(vc, m, cx + c1 * rIn, cy, cz + s1 * rIn, cx + c1 * rOut, cy, cz + s1 * rOut,
                        cx + c0 * rOut, cy, cz + s0 * rOut, cx + c0 * rIn, cy, cz + s0 * rIn, argb);
            }
        }

        private static void cone(class_4588 vc, Matrix4f m, float cx, float baseY, float cz,
                                 float r, float h, int rgb, int a) {
            // 32 segments, each emitting eight vertices as two quads.
            int n = 32;
            float topY = baseY + h;
            for (int i = 0; i < n; i++) {
                double a0 = i * Math.PI * 2.0 / n, a1 = (i + 1) * Math.PI * 2.0 / n;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                // Rim vertices get half the tip alpha, e.g. 178 at the tip and 89 at the rim, so
                // the cone fades toward its edge.
                int edge = ((a / 2) << 24) | rgb;
                int tip = (a << 24) | rgb;
                // Quad collapsed to a triangle by repeating the tip vertex, drawn both ways round.
                vertex(vc, m, cx + c0 * r, baseY, cz + s0 * r, edge);
                vertex(vc, m, cx + c1 * r, baseY, cz + s1 * r, edge);
                vertex(vc, m, cx, topY, cz, tip);
                vertex(vc, m, cx, topY, cz, tip);
                vertex(vc, m, cx, topY, cz, tip);
                vertex(vc, m, cx, topY, cz, tip);
                vertex(vc, m, cx + c1 * r, baseY, cz + s1 * r, edge);
                vertex(vc, m, cx + c0 * r, baseY, cz + s0 * r, edge);
            }
        }

        /**
         * Emits the four corners in the order given; ring passes the same corners reversed to get
         * the opposite winding.
         */
        private static void quad(class_4588 vc, Matrix4f m,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float x2, float y2, float z2, float x3, float y3, float z3, int argb) {
            vertex(vc, m, x0, y0, z0, argb);
            vertex(vc, m, x1, y1, z1, argb);
            vertex(vc, m, x2, y2, z2, argb);
            vertex(vc, m, x3, y3, z3, argb);
        }

        /**
         * Single point where ring, cone and quad emit geometry; argb is the packed alpha-and-RGB
         * int.
         */
        private static void vertex(class_4588 vc, Matrix4f m, float x, float y, float z, int argb) {
            vc.method_22918(m, x, y, z).method_39415(argb);
        }
    }

    /** The Abyss main menu; enabled by default. */
    public static class AbyssTitle extends Module {
        /**
         * No code in this class reads these three settings.
         */
        public final ChoiceSetting theme = add(new ChoiceSetting("Theme", 0, "World", "Space"));
        public final BoolSetting animate = add(new BoolSetting("Animate Wordmark", true));
        public final BoolSetting darken = add(new BoolSetting("Darken Background", true));

        public AbyssTitle() {
            super("Abyss main menu", "A clean glass main menu with the Abyss wordmark", Category.HUD);
            // Enabled as soon as it is constructed.
            setEnabled(true);
        }
    }

    /** The old sword block pose while raising a shield with a sword in hand. */
    public static class OldAnimations extends Module {
        public final BoolSetting blockhit = add(new BoolSetting("Sword Block Pose", true));
        public final BoolSetting hideShield = add(new BoolSetting("Hide Shield While Blocking", true));

        public OldAnimations() {
            super("1.7 animations", "The old sword block pose when you raise a shield", Category.PVP);
        }

        /** Whether the player is raising an off-hand shield while holding a sword. */
        public boolean blocking(class_1657 p) {
            // All four conditions must hold; && stops at isEnabled(), so no player state is read
            // while the module is off.
            return isEnabled()
                    && p.method_6115()
                    && p.method_6058() == class_1268.field_5810
                    && p.method_6079().method_31574(class_1802.field_8255)
                    && p.method_6047().method_31573(class_3489.field_42611);
        }
    }
}
