package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's model part (class_630): pivot (in pixels), rotation (radians) and visibility. */
public class class_630 {
    public float pivotX, pivotY, pivotZ, pitch, yaw, roll;
    public boolean field_3665 = true;

    public class_630(float pivotX, float pivotY, float pivotZ) { this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ; }

    /** Moves the matrices into this part's space: to its pivot, then turned by its rotation. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16F, pivotY / 16F, pivotZ / 16F);
        if (pitch != 0 || yaw != 0 || roll != 0) matrices.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
    }
}
