package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's matrix stack (class_4587): a stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22903() { stack.push(stack.peek().copy()); }
    public void method_22909() { stack.pop(); }
    public class_4665 method_23760() { return stack.peek(); }
    /** Whether only the first level is left. */
    public boolean method_22911() { return stack.size() == 1; }
    public void method_46416(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.peek();
        e.pose.scale(x, y, z);
        // Normals take the inverse scale; a zero scale leaves them as they were.
        if (x != 0 && y != 0 && z != 0) e.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void method_22907(Quaternionf q) { class_4665 e = stack.peek(); e.pose.rotate(q); e.normal.rotate(q); }

    /** One level of the stack: the position matrix and the normal matrix. */
    public static class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        class_4665 copy() { return new class_4665(new Matrix4f(pose), new Matrix3f(normal)); }
        public Matrix4f method_23761() { return pose; }
    }
}
