package abyss.client.render;

import abyss.client.AbyssClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10055;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7920;
import net.minecraft.class_922;

/**
 * Renders the second skin layer (hat / jacket / sleeves / pants) as free-standing voxels, without
 * changing the model's shape.
 *
 * <p>Every opaque texel of a part's outer-layer texture becomes a small cube placed just outside
 * the base box, coloured by sampling that texel from the skin texture.
 */
public final class SkinLayers extends class_3887<class_10055, class_591> {
    /** Part bits of the enabled-parts mask. */
    public static final int HAT = 1, JACKET = 2, RIGHT_SLEEVE = 4, LEFT_SLEEVE = 8, RIGHT_PANTS = 16, LEFT_PANTS = 32;

    /** Player entity id → enabled-parts mask. */
    public static final Map<Integer, Integer> VISIBLE = new ConcurrentHashMap<>();

    /** One skin-texture box: model origin, size, and the cube's texel origin in the 64×64 skin. */
    private record Box(float x0, float y0, float z0, int w, int h, int d, int u, int v) {}

    private static final Box HEAD = new Box(-4, -8, -4, 8, 8, 8, 32, 0);
    private static final Box BODY = new Box(-4, 0, -2, 8, 12, 4, 16, 32);
    private static final Box R_ARM = new Box(-3, -2, -2, 4, 12, 4, 40, 32);      // classic (4-wide)
    private static final Box R_ARM_SLIM = new Box(-2, -2, -2, 3, 12, 4, 40, 32); // slim model (3-wide)
    private static final Box L_ARM = new Box(-1, -2, -2, 4, 12, 4, 48, 48);
    private static final Box L_ARM_SLIM = new Box(-1, -2, -2, 3, 12, 4, 48, 48);
    private static final Box R_LEG = new Box(-2, 0, -2, 4, 12, 4, 0, 32);
    private static final Box L_LEG = new Box(-2, 0, -2, 4, 12, 4, 0, 48);

    /** Cached per-texel meshes ({@code x,y,z} in model pixels + {@code u,v} in texture units), keyed by skin and box. */
    private static final Map<String, float[]> MESHES = new ConcurrentHashMap<>();
    /**
     * Set by image() and read by mesh() right after, so the two calls must not interleave between
     * meshes.
     */
    private static boolean owned;

    public SkinLayers(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light,
                            class_10055 state, float limbAngle, float limbDistance) {
        Integer bits = VISIBLE.get(state.field_53528);
        // A player needs a non-zero mask entry in VISIBLE to get any voxels.
        if (bits == null || bits == 0 || state.field_53333 || state.field_53520 == null) return; // off / invisible

        class_2960 skin = state.field_53520.comp_1626().comp_3627();
        // Slim skins use the 3-wide arm boxes at the same texel origins.
        boolean slim = state.field_53520.comp_1629() == class_7920.field_41122; // SLIM (alex)
        int overlay = class_922.method_23622(state, 0.0f);
        class_591 m = this.method_17165();
        float size = AbyssClient.INSTANCE.getModules().skinLayers.voxel.getFloat();
        // Each part is drawn only if its bit is set in the mask.
        part(matrices, queue, m.field_3398, skin, HEAD, bits, HAT, light, overlay, size);
        part(matrices, queue, m.field_3391, skin, BODY, bits, JACKET, light, overlay, size);
        part(matrices, queue, m.field_3401, skin, slim ? R_ARM_SLIM : R_ARM, bits, RIGHT_SLEEVE, light, overlay, size);
        part(matrices, queue, m.field_27433, skin, slim ? L_ARM_SLIM : L_ARM, bits, LEFT_SLEEVE, light, overlay, size);
        part(matrices, queue, m.field_3392, skin, R_LEG, bits, RIGHT_PANTS, light, overlay, size);
        part(matrices, queue, m.field_3397, skin, L_LEG, bits, LEFT_PANTS, light, overlay, size);
    }

    private void part(class_4587 matrices, class_11659 queue, class_630 part, class_2960 skin,
                      Box box, int bits, int bit, int light, int overlay, float size) {
        if ((bits & bit) == 0 || !part.field_3665) return;
        float[] mesh = mesh(skin, box);
        if (mesh == null || mesh.length == 0) return;
        matrices.method_22903();
        // Positions in the mesh are relative to this part's pivot, so voxels follow the limb.
        part.method_22703(matrices); // into the body-part's coordinate space (rides the limb swing)
        queue.method_73483(matrices, class_12249.method_75994(skin),
                (entry, vc) -> emit(entry, vc, mesh, light, overlay, size));
        matrices.method_22909();
    }

    /** Cached per-texel quad mesh for one skin part {@code box}, sampled from {@code skin}. */
    private static float[] mesh(class_2960 skin, Box box) {
        // Width is in the key because classic and slim arms share u,v (40,32) and differ only by w
        // (4 vs 3).
        String key = skin + "#" + box.u + "," + box.v + "," + box.w;
        float[] cached = MESHES.get(key);
        if (cached != null) return cached;

        class_1011 img = image(skin);
        // A missing image is not cached, so the lookup retries next frame.
        if (img == null) return null;
        // An empty mesh from an undersized image is cached and stays until clearCache().
        float[] built = build(img, box);
        if (owned) img.close(); // close only textures we loaded ourselves; the registry-owned one is the game's
        MESHES.put(key, built);
        return built;
    }

    /** Resolve the skin's pixel image without double-closing: registered dynamic texture if present, else a fresh PNG read. */
    private static class_1011 image(class_2960 id) {
        owned = false;
        class_310 mc = class_310.method_1551();
        class_1044 tex = mc.method_1531().method_4619(id);
        // The returned image stays owned by the texture, so owned remains false.
        if (tex instanceof class_1043 dyn && dyn.method_4525() != null) return dyn.method_4525(); // borrowed — do NOT close
        Optional<class_3298> res = mc.method_1478().method_14486(id);
        if (res.isEmpty()) return null;
        // If the read throws, null is returned and mesh() never reaches the close.
        try (InputStream in = res.get().method_14482()) { owned = true; return class_1011.method_4309(in); }
        catch (Exception e) { return null; }
    }

    /**
     * One entry {@code {x, y, z, u, v}} per opaque texel on each of the box's six faces; empty if the
     * image is smaller than 64×64.
     */
    private static float[] build(class_1011 img, Box box) {
        // Boxes read texels up to 63; e.g. L_ARM's back face reaches u = 48 + 2·4 + 4 + 3 = 63.
        if (img.method_4307() < 64 || img.method_4323() < 64) return new float[0];
        ArrayList<float[]> out = new ArrayList<>();
        final int u = box.u, v = box.v, w = box.w, h = box.h, d = box.d;
        final float x0 = box.x0, y0 = box.y0, z0 = box.z0, x1 = x0 + w, y1 = y0 + h, z1 = z0 + d;
        // Centres sit half a pixel outside the base face, so a size-1 voxel spans from the face to
        // one pixel out.
        final float off = 0.5f; // half-texel outward offset from the base box

        // Side faces.
        for (int i = 0; i < d; i++) for (int j = 0; j < h; j++) {
            // Side strips start at u and u+d+w, one texel row below v+d; HEAD's x0 side reads u
            // 32..39, v 8..15.
            add(out, img, u + i, v + d + j, x0 - off, y0 + j + 0.5f, z1 - i - 0.5f);         // x0 side
            add(out, img, u + d + w + i, v + d + j, x1 + off, y0 + j + 0.5f, z0 + i + 0.5f); // x1 side
        }
        // Front and back faces.
        for (int i = 0; i < w; i++) for (int j = 0; j < h; j++) {
            // Front starts at u+d, back at u+2d+w; HEAD's front reads u 40..47.
            add(out, img, u + d + i, v + d + j, x0 + i + 0.5f, y0 + j + 0.5f, z0 - off);        // front (z0)
            add(out, img, u + 2 * d + w + i, v + d + j, x1 - i - 0.5f, y0 + j + 0.5f, z1 + off); // back (z1)
        }
        // End faces.
        for (int i = 0; i < w; i++) for (int j = 0; j < d; j++) {
            // End faces come from the top strip v..v+d-1.
            add(out, img, u + d + i, v + j, x0 + i + 0.5f, y0 - off, z1 - j - 0.5f);          // y0 end
            add(out, img, u + d + w + i, v + j, x0 + i + 0.5f, y1 + off, z0 + j + 0.5f);      // y1 end
        }

        // Flattened into a stride-5 array of x, y, z, u, v per voxel.
        float[] flat = new float[out.size() * 5];
        for (int k = 0; k < out.size(); k++) System.arraycopy(out.get(k), 0, flat, k * 5, 5);
        return flat;
    }

    private static void add(List<float[]> out, class_1011 img, int px, int py, float x, float y, float z) {
        // Alpha below 16 of 255 counts as empty, so faint texels add no voxel.
        if ((img.method_61940(px, py) >>> 24 & 0xFF) < 16) return; // skip transparent texels
        // UV points at the texel centre of a 64×64 skin; px 40 → 40.5 / 64 = 0.6328.
        out.add(new float[] {x, y, z, (px + 0.5f) / 64.0f, (py + 0.5f) / 64.0f});
    }

    /** Drop cached meshes so they rebuild. */
    public static void clearCache() { MESHES.clear(); }

    // ---- Quad emission (pixel-space positions) --------------------------------

    /** Unit box face: {@code {nx,ny,nz, px,py,pz × 4}} with corners as ±1 signs. */
    private static final float[][] FACES = new float[][] {
        {0,-1,0, -1,-1,-1,  1,-1,-1,  1,-1,1, -1,-1,1},    // −Y
        {0,1,0,  -1,1,1,    1,1,1,     1,1,-1,  -1,1,-1},   // +Y
        {0,0,-1, -1,1,-1,   1,1,-1,    1,-1,-1, -1,-1,-1},  // −Z
        {0,0,1,   1,1,1,   -1,1,1,    -1,-1,1,   1,-1,1},   // +Z
        {-1,0,0, -1,1,1,   -1,1,-1,   -1,-1,-1,  -1,-1,1},  // −X
        {1,0,0,   1,1,-1,   1,1,1,     1,-1,1,    1,-1,-1}  // +X
    };

    private static void emit(class_4587.class_4665 entry, class_4588 vc, float[] mesh,
                             int light, int overlay, float size) {
        // size 1 gives 0.03125 model units, a cube 1/16 wide, one skin pixel.
        float hs = 0.5f * size / 16.0f; // half-thickness of a voxel (size=1 → a 1-texel cube)
        for (int k = 0; k < mesh.length; k += 5) {
            // Mesh positions are in pixels; dividing by 16 gives model units.
            float cx = mesh[k] / 16.0f, cy = mesh[k + 1] / 16.0f, cz = mesh[k + 2] / 16.0f; // texel centre, model units
            float tu = mesh[k + 3], tv = mesh[k + 4];
            // Six faces × four corners = 24 vertices per voxel, all sharing one UV, so each cube
            // is one flat texel colour.
            for (float[] f : FACES) {
                for (int c = 0; c < 4; c++) {
                    vc.method_56824(entry, cx + f[3 + c * 3] * hs, cy + f[4 + c * 3] * hs, cz + f[5 + c * 3] * hs)
                            .method_39415(0xFFFFFFFF) // opaque white tint
                            .method_22913(tu, tv)
                            .method_22922(overlay)
                            .method_60803(light)
                            .method_60831(entry, f[0], f[1], f[2]);
                }
            }
        }
    }
}
