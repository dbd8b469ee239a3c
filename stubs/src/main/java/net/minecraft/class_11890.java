package net.minecraft;

/** Stand-in for Minecraft's player-like living entity (class_11890), the common base of players. */
public abstract class class_11890 extends class_1309 {
    protected class_11890(class_1299<?> type, float width, float height) { super(type, width, height); }
}
