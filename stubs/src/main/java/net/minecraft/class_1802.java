package net.minecraft;

/** Stand-in for Minecraft's item constants (class_1802): the items the mod names, each with its minecraft id. */
public class class_1802 {
    public static final class_1792 field_8574 = of("potion"), field_8436 = of("splash_potion"), field_8150 = of("lingering_potion"),
            field_8255 = of("shield"), field_8634 = of("ender_pearl"), field_8463 = of("golden_apple"),
            field_8367 = of("enchanted_golden_apple"), field_8233 = of("chorus_fruit"), field_49098 = of("wind_charge"),
            field_8187 = of("lava_bucket"), field_28659 = of("glow_berries"), field_28410 = of("glow_ink_sac"),
            field_8894 = of("blaze_rod"), field_8183 = of("blaze_powder"), field_8137 = of("nether_star");

    private static class_1792 of(String path) { return new class_1792(class_2960.method_60656(path)); }
}
