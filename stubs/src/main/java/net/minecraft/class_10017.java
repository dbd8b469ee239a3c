package net.minecraft;

/** Stand-in for Minecraft's entity render state (class_10017): what an entity renderer draws from. */
public class class_10017 {
    /** Nametag text, or null for none. */
    public class_2561 field_53337;
    public boolean field_53333;
    /** Squared distance to the viewing player. */
    public double field_53332;
    /** Packed light (sky << 20 | block << 4). */
    public int field_61820;
    /** The entity's age in ticks (with the tick progress). */
    public float field_53325;
}
