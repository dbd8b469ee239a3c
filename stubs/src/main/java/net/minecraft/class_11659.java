package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's render command queue (class_11659): keeps every submission so what was drawn can be seen. */
public class class_11659 {
    /** What was submitted: layer (null for an item), pose, subject (model, item stack, name text), light, overlay, colour, vertices. */
    public record Submission(class_12249 layer, Matrix4f pose, Object subject, int light, int overlay, int color,
                             class_4588.Recording vertices) {}

    /** Custom geometry: drawn with the submitting pose into the layer's consumer. */
    public interface CustomRenderer { void render(class_4587.class_4665 entry, class_4588 consumer); }

    public final List<Submission> submissions = new ArrayList<>();

    public void method_73483(class_4587 matrices, class_12249 layer, CustomRenderer renderer) {
        class_4587.class_4665 entry = matrices.method_23760().copy();
        class_4588.Recording vc = new class_4588.Recording(layer);
        renderer.render(entry, vc);
        submissions.add(new Submission(layer, entry.pose, null, 0, class_4608.field_21444, -1, vc));
    }

    /** Records a submission of {@code subject} at the current pose (used by the renderers). */
    void submit(class_4587 matrices, class_12249 layer, Object subject, int light, int overlay, int color) {
        submissions.add(new Submission(layer, new Matrix4f(matrices.method_23760().pose), subject, light, overlay, color,
                new class_4588.Recording(layer)));
    }
}
