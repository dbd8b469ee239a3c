package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's sprite atlas (class_1059): a texture holding sprites; its tick advances the animated ones. */
public class class_1059 extends class_1044 {
    public final List<class_1058> sprites = new ArrayList<>();

    public void method_4612() {
        for (class_1058 s : sprites) s.tick();
    }
}
