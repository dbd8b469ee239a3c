package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's camera (class_4184): position, yaw/pitch and the rotation they give. */
public class class_4184 {
    private class_243 pos;
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();
    private class_1937 area;
    private class_5636 submersion = class_5636.field_27888;

    /** Follows the focused entity's eyes; in third person it is pulled back behind them (reversed with inverseView). */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress) {
        this.area = area;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        pos = focusedEntity.method_30950(tickProgress).method_1031(0, focusedEntity.method_18381(focusedEntity.method_18376()), 0);
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180, -pitch);
            float d = method_19318(4.0F);
            class_243 look = class_243.method_1030(pitch, yaw);
            pos = pos.method_1031(-look.field_1352 * d, -look.field_1351 * d, -look.field_1350 * d);
        }
        submersion = focusedEntity.method_5869() ? class_5636.field_27886 : class_5636.field_27888;
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        // Local -Z looks along the view: yaw 0 faces +Z, positive pitch looks down.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0);
    }

    /** How far the camera can pull back: it stops 0.1 short of the first solid block (the world's walls) behind it. */
    protected float method_19318(float distance) {
        class_243 back = class_243.method_1030(pitch, yaw).method_1021(-1);
        for (float d = 0; d < distance; d += 0.05F) {
            class_243 p = pos.method_1031(back.field_1352 * d, back.field_1351 * d, back.field_1350 * d);
            if (area != null && area.solidAt(p)) return Math.max(0, d - 0.1F);
        }
        return distance;
    }

    public class_243 method_71156() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
    public Quaternionf method_23767() { return rotation; }
    /** What the camera is in: water or nothing. */
    public class_5636 method_19334() { return submersion; }
}
