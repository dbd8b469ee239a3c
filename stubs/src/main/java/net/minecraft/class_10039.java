package net.minecraft;

/** Stand-in for Minecraft's item entity render state (class_10039): the item to draw and a per-entity seed. */
public class class_10039 extends class_10017 {
    public final class_10444 field_55310 = new class_10444();
    public int field_55312;
}
