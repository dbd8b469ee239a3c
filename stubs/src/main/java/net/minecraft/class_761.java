package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

/** Stand-in for Minecraft's world renderer (class_761): section meshes, entities, packed light lookup, block outline, debug lines. */
public class class_761 {
    // Section meshes are built when first drawn, all again after a reload (counted), a section again when asked.
    public int reloads;
    public final Set<List<Integer>> sectionsToRebuild = new LinkedHashSet<>();

    /** Draws the world for a frame; only the callbacks after entities have anything to draw into here. */
    public void method_22710(class_4184 camera, float tickProgress) {
        drawWorld(camera, tickProgress);
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.AFTER_ENTITIES.invoker()
                .afterEntities(new net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext(new class_4587(), consumers));
        consumers.method_22993();
    }

    public void method_3279() { reloads++; sectionsToRebuild.clear(); meshes.clear(); }
    /** Marks the section and its 26 neighbours for rebuilding. */
    public void method_18145(int sectionX, int sectionY, int sectionZ) {
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++)
            sectionsToRebuild.add(List.of(sectionX + x, sectionY + y, sectionZ + z));
    }

    /** Where packed light (sky << 20 | block << 4) comes from. */
    public interface class_10948 {
        /** The world stand-in has no light engine: open sky everywhere, no block light. */
        class_10948 OPEN_SKY = (world, pos) -> 15 << 20;

        int packedLight(class_1920 world, class_2338 pos);
    }

    /** Packed light at pos, with the block light raised to what the block itself gives off. */
    public static int method_23793(class_10948 getter, class_1920 view, class_2680 state, class_2338 pos) {
        int packed = getter.packedLight(view, pos);
        int block = Math.max((packed & 0xFFFF) >> 4, state.method_26213());
        return packed & ~0xFFFF | block << 4;
    }

    /** The 12 edges of the block at (x, y, z) as line pairs, in {@code color}, {@code width} wide. */
    public void method_22712(class_4587 matrices, class_4588 vc, double x, double y, double z, class_12074 outline, int color, float width) {
        if (vc instanceof class_4588.Recording r) r.lineWidth = width;
        class_4587.class_4665 e = matrices.method_23760();
        for (int axis = 0; axis < 3; axis++) for (int k = 0; k < 4; k++) {
            float[] a = new float[3], d = new float[3];
            a[(axis + 1) % 3] = k & 1;
            a[(axis + 2) % 3] = k >> 1;
            d[axis] = 1;
            vc.method_56824(e, (float) x + a[0], (float) y + a[1], (float) z + a[2]).method_39415(color).method_60831(e, d[0], d[1], d[2]);
            vc.method_56824(e, (float) x + a[0] + d[0], (float) y + a[1] + d[1], (float) z + a[2] + d[2]).method_39415(color).method_60831(e, d[0], d[1], d[2]);
        }
    }

    // ---- What the last frame drew: its matrices, batches (blocks in world space, the rest from the camera), submissions.
    public class_4587 matrices = new class_4587();
    public class_4597.class_4598 consumers = new class_4597.class_4598();
    public class_11659 queue = new class_11659();
    private final Map<List<Integer>, List<class_4588.Recording>> meshes = new HashMap<>();
    private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();
    private final class_776 blockRenderer = new class_776();
    private static final List<class_10889> CUBE = List.of(cube());
    public static final class_12249 SOLID = class_12249.named("solid", class_1059.field_5275),
            TRANSLUCENT = class_12249.named("translucent", class_1059.field_5275),
            LINES = class_12249.named("lines", null), DEBUG = class_12249.named("debug_lines", null);

    /** Blocks and fluids near the player, entities, the targeted block's outline, debug lines, particles. */
    private void drawWorld(class_4184 camera, float tickProgress) {
        class_310 mc = class_310.method_1551();
        matrices = new class_4587();
        consumers = new class_4597.class_4598();
        queue = new class_11659();
        class_243 cam = camera.method_71156();
        drawBlocks(mc.field_1687, mc.field_1724);
        drawEntities(mc, cam, tickProgress);
        class_2338 t = target(mc.field_1687, cam, class_243.method_1030(camera.method_19329(), camera.method_19330()));
        if (t != null) method_22712(matrices, consumers.method_73477(LINES), t.method_10263() - cam.field_1352,
                t.method_10264() - cam.field_1351, t.method_10260() - cam.field_1350, new class_12074(), 0x66000000, 1);
        debug(mc, cam);
        mc.field_1713.render(matrices, consumers, cam);
        consumers.method_22993();
        if (!matrices.method_22911()) throw new IllegalStateException("Pose stack not empty");
    }

    private static List<Integer> section(long packed) {
        class_2338 p = class_2338.method_10092(packed);
        return List.of(class_4076.method_18675(p.method_10263()), class_4076.method_18675(p.method_10264()), class_4076.method_18675(p.method_10260()));
    }

    /** Sections within 4 of the player's, their meshes built when missing or asked for. */
    private void drawBlocks(class_638 world, class_1297 player) {
        List<Integer> at = section(player.method_24515().method_10063());
        Set<List<Integer>> near = new LinkedHashSet<>();
        for (long p : world.blocks.keySet()) near.add(section(p));
        for (long p : world.fluids.keySet()) near.add(section(p));
        for (List<Integer> s : near) {
            boolean far = false;
            for (int i = 0; i < 3; i++) far |= Math.abs(s.get(i) - at.get(i)) > 4;
            if (far) continue;
            if (sectionsToRebuild.remove(s) | !meshes.containsKey(s)) meshes.put(s, build(world, s));
            consumers.drawn.addAll(meshes.get(s));
        }
    }

    private List<class_4588.Recording> build(class_638 world, List<Integer> s) {
        class_4597.class_4598 mesh = new class_4597.class_4598();
        world.blocks.forEach((p, state) -> {
            if (!section(p).equals(s)) return;
            class_2338 pos = class_2338.method_10092(p);
            class_4587 m = new class_4587();
            m.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
            blockRenderer.method_3355(state, pos, world, m, mesh.method_73477(SOLID), true, CUBE);
        });
        world.fluids.forEach((p, fluid) -> {
            class_2338 pos = class_2338.method_10092(p);
            if (section(p).equals(s)) blockRenderer.method_3352(pos, world, mesh.method_73477(TRANSLUCENT), world.method_8320(pos), fluid);
        });
        mesh.method_22993();
        return mesh.drawn;
    }

    /** A unit cube: six quads of x, y, z, u, v corners. */
    private static class_10889 cube() {
        class_10889 part = new class_10889();
        for (int f = 0; f < 6; f++) {
            float[] q = new float[20];
            for (int c = 0; c < 4; c++) {
                int u = c == 1 || c == 2 ? 1 : 0, v = c / 2;
                q[c * 5 + f / 2] = f % 2;
                q[c * 5 + (f / 2 + 1) % 3] = u;
                q[c * 5 + (f / 2 + 2) % 3] = v;
                q[c * 5 + 3] = u;
                q[c * 5 + 4] = v;
            }
            part.quads.add(q);
        }
        return part;
    }

    /** Each entity the camera is not inside of, through its renderer, placed from the camera; its hitbox when shown. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void drawEntities(class_310 mc, class_243 cam, float tickProgress) {
        boolean hitboxes = mc.field_61504.method_72766(class_11631.field_61581) == class_11635.field_61593;
        for (class_1297 e : new ArrayList<>(mc.field_1687.entities)) {
            if (e == mc.method_1560() && mc.field_1690.method_31044().method_31034()) continue;
            class_897 r = renderers.computeIfAbsent(e.method_5864(), this::renderer);
            if (!r.method_3933(e, new class_4604(), cam.field_1352, cam.field_1351, cam.field_1350)) continue;
            class_10017 state = r.createState();
            r.method_62354(e, state, tickProgress);
            class_243 p = e.method_30950(tickProgress);
            matrices.method_22903();
            matrices.method_22904(p.field_1352 - cam.field_1352, p.field_1351 - cam.field_1351, p.field_1350 - cam.field_1350);
            r.method_4054(state, matrices, queue, new class_12075());
            matrices.method_22909();
            class_238 b = e.method_5829();
            if (hitboxes) box(b.field_1323 - cam.field_1352, b.field_1322 - cam.field_1351, b.field_1321 - cam.field_1350,
                    b.field_1320 - cam.field_1352, b.field_1325 - cam.field_1351, b.field_1324 - cam.field_1350, -1);
        }
    }

    /** The renderer for a type, built once; living ones get the feature layers the mods register. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class_897<?, ?> renderer(class_1299<?> type) {
        class_897<?, ?> r = type == class_1299.field_6097 ? new class_1007() : type == class_1299.field_6052 ? new class_916(class_5819.method_43047())
                : type == class_1299.field_6110 ? new class_892() : type == class_1299.field_6051 ? new class_922<class_1309, class_10042, class_591>(new class_591()) {
                    @Override protected class_2960 texture(class_10042 s) { return class_2960.method_60656("textures/entity/" + type.id.method_12832() + ".png"); }
                } : new class_897<>();
        if (r instanceof class_922 living) LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
                .registerRenderers(type, living, f -> living.addFeature(f), new class_5617.class_5618());
        return r;
    }

    /** The block the view meets within 4.5 blocks, or null. */
    private static class_2338 target(class_638 world, class_243 from, class_243 dir) {
        for (double d = 0; d <= 4.5; d += 0.05) {
            class_2338 p = new class_2338((int) Math.floor(from.field_1352 + dir.field_1352 * d), (int) Math.floor(from.field_1351 + dir.field_1351 * d),
                    (int) Math.floor(from.field_1350 + dir.field_1350 * d));
            if (world.blocks.containsKey(p.method_10063())) return p;
        }
        return null;
    }

    /** Chunk borders: the corner columns of the player's chunk. Light levels: each block's light on its top, within 16. */
    private void debug(class_310 mc, class_243 cam) {
        class_1297 p = mc.field_1724;
        if (mc.field_61504.method_72766(class_11631.field_61582) == class_11635.field_61593) {
            double x0 = Math.floor(p.x / 16) * 16 - cam.field_1352, z0 = Math.floor(p.z / 16) * 16 - cam.field_1350;
            for (int c = 0; c < 4; c++) box(x0 + (c & 1) * 16, -64 - cam.field_1351, z0 + (c >> 1) * 16, x0 + (c & 1) * 16, 320 - cam.field_1351, z0 + (c >> 1) * 16, 0xFFFFFF00);
        }
        if (mc.field_61504.method_72766(class_11631.field_63521) != class_11635.field_61593) return;
        mc.field_1687.blocks.forEach((packed, state) -> {
            class_2338 b = class_2338.method_10092(packed);
            if (p.method_5649(b.method_10263() + 0.5, b.method_10264() + 0.5, b.method_10260() + 0.5) > 256) return;
            int light = (method_23793(class_10948.OPEN_SKY, mc.field_1687, state, b) & 0xFFFF) >> 4;
            matrices.method_22903();
            matrices.method_22904(b.method_10263() + 0.5 - cam.field_1352, b.method_10264() + 1 - cam.field_1351, b.method_10260() + 0.5 - cam.field_1350);
            queue.submit(matrices, null, class_2561.method_43470(String.valueOf(light)), light << 4, class_4608.field_21444, -1);
            matrices.method_22909();
        });
    }

    /** The edges of a box as line pairs (a flat or thin box gives fewer distinct lines). */
    private void box(double x0, double y0, double z0, double x1, double y1, double z1, int color) {
        class_4588 vc = consumers.method_73477(DEBUG);
        double[] lo = {x0, y0, z0}, hi = {x1, y1, z1};
        for (int axis = 0; axis < 3; axis++) for (int k = 0; k < 4; k++) {
            double[] a = lo.clone();
            a[(axis + 1) % 3] = (k & 1) == 0 ? lo[(axis + 1) % 3] : hi[(axis + 1) % 3];
            a[(axis + 2) % 3] = (k >> 1) == 0 ? lo[(axis + 2) % 3] : hi[(axis + 2) % 3];
            for (int end = 0; end < 2; end++) {
                vc.method_56824(matrices.method_23760(), (float) a[0], (float) a[1], (float) a[2]).method_39415(color);
                a[axis] = hi[axis];
            }
        }
    }
}
