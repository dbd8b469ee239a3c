package net.minecraft;

/** Stand-in for Minecraft's Vec3d (class_243): an immutable x/y/z vector. */
public class class_243 {
    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

    /** Unit direction for a pitch/yaw in degrees: yaw 0 faces +z (south), positive pitch looks down. */
    public static class_243 method_1030(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
    public class_243 method_1021(double k) { return new class_243(field_1352 * k, field_1351 * k, field_1350 * k); }
    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
