package net.minecraft;

/** Stand-in for Minecraft's particle types (class_2398): each constant is a particle type, registered by id in class_7923.field_41180; a type with no options is itself an effect. */
public class class_2398 implements class_2394 {
    public static final class_2398 field_11205 = of("crit"), field_11208 = of("enchant"), field_11201 = of("heart"),
            field_11240 = of("flame"), field_11207 = of("end_rod"), field_22246 = of("soul_fire_flame"), field_23114 = of("soul"),
            field_56509 = of("firefly"), field_28013 = of("snowflake"), field_43379 = of("cherry_leaves"),
            field_23956 = of("white_ash"), field_28803 = of("spore_blossom_air"), field_11203 = of("poof"),
            field_11237 = of("large_smoke"), field_11220 = of("totem_of_undying"), field_11248 = of("firework"),
            field_29644 = of("electric_spark"), field_17909 = of("flash"), field_11212 = of("dust");

    private static class_2398 of(String path) { return class_7923.field_41180.add(class_2960.method_60656(path), new class_2398()); }

    public class_2398 method_10295() { return this; }
    @Override public String toString() { return String.valueOf(class_7923.field_41180.method_10221(this)); }
}
