package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's sprite atlas (class_1059): a texture holding sprites; its tick advances the animated ones. */
public class class_1059 extends class_1044 {
    public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
    public final List<class_1058> sprites = new ArrayList<>();

    /** The block atlas; the water sprites are its animated ones (32 frames each). */
    public class_1059() {
        sprites.add(new class_1058(class_2960.method_60656("block/water_still"), 32));
        sprites.add(new class_1058(class_2960.method_60656("block/water_flow"), 32));
    }

    public void method_4612() {
        for (class_1058 s : sprites) s.tick();
    }
}
