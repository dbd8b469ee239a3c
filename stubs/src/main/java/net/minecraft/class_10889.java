package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's block model part (class_10889): its quads, each 4 corners of x, y, z, u, v in block space. */
public class class_10889 {
    public final List<float[]> quads = new ArrayList<>();
}
