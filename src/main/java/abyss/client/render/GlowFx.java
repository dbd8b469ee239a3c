package abyss.client.render;

import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Camera-facing soft glow sprites.
 *
 * <p>Each orb is a billboard quad textured with {@code textures/fx/glow.png}, oriented along the
 * camera's right/up axes and tinted with the orb colour.
 */
public final class GlowFx {
    private GlowFx() {}

    /** Glow sprite texture. */
    public static final class_2960 GLOW = class_2960.method_60655("abyss", "textures/fx/glow.png");

    /**
     * Null outside begin/end, so orb() called at any other time draws nothing.
     */
    private static class_4588 vc;
    private static Matrix4f matrix;
    private static final Vector3f RIGHT = new Vector3f();
    private static final Vector3f UP = new Vector3f();

    /** Camera-relative cache — sprites are positions minus this. */
    private static double camX;
    private static double camY;
    private static double camZ;

    /** Bind the glow render layer and cache the camera basis + origin. Call once before drawing. */
    public static void begin(class_4587 matrices, class_4597 consumers, class_4184 camera) {
        vc = consumers.method_73477(class_12249.method_76002(GLOW));
        matrix = matrices.method_23760().method_23761();
        // Camera-facing billboard: the quad's local X and Y axes rotated by the camera rotation.
        RIGHT.set(1, 0, 0).rotate(camera.method_23767());
        UP.set(0, 1, 0).rotate(camera.method_23767());
        class_243 p = camera.method_71156();
        camX = p.field_1352; camY = p.field_1351; camZ = p.field_1350;
    }

    /**
     * Emit one glowing billboard sprite at {@code (x, y, z)} (world coords), extending {@code size}
     * world units from the centre along the camera's right and up axes, tinted {@code argb}.
     * Nearly transparent colours (alpha below 2) and calls outside begin/end are skipped.
     */
    public static void orb(double x, double y, double z, float size, int argb) {
        // The unsigned shift yields alpha 0..255 (0xFF gives 255, not -1), so only alpha 0 or 1 is
        // dropped.
        if (vc == null || (argb >>> 24) < 2) return;
        // Subtract in double before narrowing to float so far-from-origin sprites keep sub-block
        // precision.
        float cx = (float) (x - camX), cy = (float) (y - camY), cz = (float) (z - camZ);
        // Half-extent offsets along the camera right / up basis.
        float rx = RIGHT.x * size, ry = RIGHT.y * size, rz = RIGHT.z * size;
        float ux = UP.x * size, uy = UP.y * size, uz = UP.z * size;
        // Four corners; the quad UV spans the whole texture.
        vertex(cx - rx - ux, cy - ry - uy, cz - rz - uz, 0, 1, argb);
        vertex(cx + rx - ux, cy + ry - uy, cz + rz - uz, 1, 1, argb);
        vertex(cx + rx + ux, cy + ry + uy, cz + rz + uz, 1, 0, argb);
        vertex(cx - rx + ux, cy - ry + uy, cz - rz + uz, 0, 0, argb);
    }

    private static void vertex(float lx, float ly, float lz, float u, float v, int argb) {
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        // Colour and alpha from argb, full-bright light, fixed upward normal.
        vc.method_22918(matrix, lx, ly, lz)
                .method_1336(r, g, b, a)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(15728880)
                .method_22914(0, 1, 0);
    }

    /** Flush buffered glow quads. Call after drawing is done. */
    public static void end(class_4597 consumers) {
        // Only an immediate consumer is flushed here; vc is cleared either way so later orb()
        // calls are skipped.
        if (consumers instanceof class_4597.class_4598 imm) {
            imm.method_22993();
        }
        vc = null;
    }
}
