package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's entity (class_1297): id, uuid, type, position (and last tick's), velocity, rotation, size and flags. */
public class class_1297 {
    private static int nextId;

    public int id = ++nextId;
    public UUID uuid = UUID.randomUUID();
    public final class_1299<?> type;
    public String name;
    public double x, y, z, lastX, lastY, lastZ;
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw, pitch, field_5982, field_6004;
    public float width, height, eyeHeight;
    public int field_6012;
    public boolean onGround, invisible, removed, onFire, sprinting, sneaking, field_5976;
    /** Whether the entity's eyes are under water. */
    public boolean submerged;

    public class_1297(class_1299<?> type, float width, float height) {
        this.type = type; this.width = width; this.height = height; eyeHeight = height * 0.85f; name = class_2378.title(type.id);
    }

    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public class_1299<?> method_5864() { return type; }
    public class_2561 method_5476() { return class_2561.method_43470(name); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public double method_23320() { return y + eyeHeight; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public class_243 method_30950(float delta) { return new class_243(lastX + (x - lastX) * delta, lastY + (y - lastY) * delta, lastZ + (z - lastZ) * delta); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_243 method_18798() { return velocity; }
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public float method_17681() { return width; }
    public float method_17682() { return height; }
    /**
     * The pose is always standing in this stub, unlike Minecraft, where it follows the entity's
     * tracked pose such as sneaking, swimming or sleeping.
     */
    public class_4050 method_18376() { return class_4050.field_18076; }
    /**
     * The pose argument is ignored here, so every pose gets the same eye height, while Minecraft
     * gives the eye height of that pose's dimensions.
     */
    public float method_18381(class_4050 pose) { return eyeHeight; }
    public double method_5649(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double method_5858(class_1297 e) { return method_5649(e.x, e.y, e.z); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float v) { yaw = v; }
    public void method_36457(float v) { pitch = v; }

    /** One game tick: the previous position is kept for interpolation, the age grows. */
    public void method_5773() {
        // A tick here only keeps the last position and ages the entity, unlike Minecraft, whose
        // entity tick also runs its base tick for fire, water and other per-tick state.
        lastX = x;
        lastY = y;
        lastZ = z;
        field_6012++;
    }

    /** Turns by mouse movement: 0.15 degrees per unit, pitch held to straight up or down. */
    public void method_5872(double dx, double dy) {
        float dYaw = (float) dx * 0.15f, dPitch = (float) dy * 0.15f;
        yaw += dYaw; pitch = class_3532.method_15363(pitch + dPitch, -90f, 90f);
        field_5982 += dYaw; field_6004 = class_3532.method_15363(field_6004 + dPitch, -90f, 90f);
    }

    public boolean method_24828() { return onGround; }
    public boolean method_5767() { return invisible; }
    public boolean method_31481() { return removed; }
    public boolean method_5805() { return !removed; }
    public boolean method_5809() { return onFire; }
    public boolean method_5869() { return submerged; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean v) { sprinting = v; }
    public boolean method_5715() { return sneaking; }
}
