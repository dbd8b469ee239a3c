package net.minecraft;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's world renderer (class_761): chunk rebuild requests, packed light lookup, block outline. */
public class class_761 {
    // No meshes are built here: full reloads are counted and section rebuilds remembered until the next reload.
    public int reloads;
    public final Set<List<Integer>> sectionsToRebuild = new LinkedHashSet<>();
    /** The consumers world drawing hands to its callbacks; what the last frame drew stays in {@code drawn}. */
    public final class_4597.class_4598 consumers = new class_4597.class_4598();

    /** Draws the world for a frame; only the callbacks after entities have anything to draw into here. */
    public void method_22710(class_4184 camera, float tickProgress) {
        consumers.drawn.clear();
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.AFTER_ENTITIES.invoker()
                .afterEntities(new net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext(new class_4587(), consumers));
        consumers.method_22993();
    }

    public void method_3279() { reloads++; sectionsToRebuild.clear(); }
    public void method_18145(int sectionX, int sectionY, int sectionZ) { sectionsToRebuild.add(List.of(sectionX, sectionY, sectionZ)); }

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
}
