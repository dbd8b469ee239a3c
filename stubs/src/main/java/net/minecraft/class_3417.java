/*
 * Only these few sounds exist, built directly rather than registered, unlike Minecraft's full
 * registered set.
 */
package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's sound events (class_3417): the sounds the mod plays, by id. */
public class class_3417 {
    public static final class_3414 field_14627 = of("entity.player.attack.strong");
    public static final class_3414 field_14865 = of("entity.lightning_bolt.thunder");
    public static final class_3414 field_14931 = of("item.totem.use");
    public static final class_3414 field_14800 = of("entity.firework_rocket.blast");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_6880<class_3414> field_23060 = entry("particle.soul_escape");
    public static final class_6880<class_3414> field_15015 = entry("ui.button.click");

    private static class_3414 of(String path) { return new class_3414(class_2960.method_60655("minecraft", path)); }

    private static class_6880<class_3414> entry(String path) {
        class_3414 s = of(path);
        return new class_6880<>(s, Optional.of(new class_5321<>(s.id())));
    }
}
