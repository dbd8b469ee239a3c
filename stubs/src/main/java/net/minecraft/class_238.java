package net.minecraft;

/** Stand-in for Minecraft's Box (class_238): an axis-aligned box given by its min and max corners. */
public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_1323 = minX; field_1322 = minY; field_1321 = minZ; field_1320 = maxX; field_1325 = maxY; field_1324 = maxZ;
    }
}
