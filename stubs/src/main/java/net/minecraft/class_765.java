package net.minecraft;

/** Stand-in for Minecraft's lightmap (class_765): how bright each light level (0..15) is drawn, from the gamma option. */
public class class_765 {
    public final float[] brightness = new float[16];

    /** Each frame: a level's share of full light (level 0 keeps 5%), raised toward an eased curve by the gamma. */
    public void method_3313(float tickProgress) {
        float gamma = class_310.method_1551().field_1690.method_42473().method_41753().floatValue();
        for (int i = 0; i < 16; i++) {
            float v = Math.max(0.05F, i / 15F), eased = 1 - (1 - v) * (1 - v) * (1 - v) * (1 - v);
            brightness[i] = Math.min(1, v + (eased - v) * gamma);
        }
    }
}
