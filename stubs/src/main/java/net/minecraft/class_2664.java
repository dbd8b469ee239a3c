package net.minecraft;

/** Stand-in for Minecraft's explosion packet (class_2664): the centre (comp_2883) and radius (comp_4594). */
public record class_2664(class_243 comp_2883, float comp_4594) {
}
