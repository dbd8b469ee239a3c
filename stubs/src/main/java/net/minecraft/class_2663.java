package net.minecraft;

/** Stand-in for Minecraft's entity status packet (class_2663): an entity id and a status byte (35 totem pop, 3 death). */
public class class_2663 {
    private final int entityId;
    private final byte status;

    public class_2663(int entityId, byte status) {
        this.entityId = entityId;
        this.status = status;
    }

    public class_1297 method_11469(class_1937 world) { return world.method_8469(entityId); }
    public byte method_11470() { return status; }
}
