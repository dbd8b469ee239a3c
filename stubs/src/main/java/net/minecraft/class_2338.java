package net.minecraft;

/** Stand-in for Minecraft's BlockPos (class_2338): integer x/y/z, packable into a long (26/12/26 bits). */
public class class_2338 {
    /**
     * Positions with the same coordinates are not equal here, since no equals or hashCode is
     * defined, unlike Minecraft's BlockPos, which compares coordinates.
     */
    private final int x, y, z;

    public class_2338(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
    public long method_10063() { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | ((long) y & 0xFFF); }
    public static class_2338 method_10092(long p) { return new class_2338((int) (p >> 38), (int) (p << 52 >> 52), (int) (p << 26 >> 38)); }
}
