package net.minecraft;

/** Stand-in for Minecraft's fog renderer (class_758): how far the fog reaches in a frame. */
public class class_758 {
    /** The fog's far end in blocks: the render distance, or 96 blocks while the camera is under water. */
    public float method_3211(class_4184 camera, float viewDistance) {
        return camera.method_19334() == class_5636.field_27886 ? 96F : viewDistance;
    }
}
