/*
 * Only the attribute calls used here are declared, while Minecraft's interface also has combined
 * vertex and quad helpers.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for Minecraft's vertex consumer (class_4588); {@link Recording} keeps every vertex it is given. */
public interface class_4588 {
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);
    class_4588 method_39415(int argb);
    class_4588 method_22913(float u, float v);
    class_4588 method_22922(int overlay);
    class_4588 method_60803(int light);
    class_4588 method_22914(float nx, float ny, float nz);

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) { return method_22918(entry.pose, x, y, z); }
    default class_4588 method_1336(int r, int g, int b, int a) { return method_39415((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255); }
    default class_4588 method_22915(float r, float g, float b, float a) { return method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }

    default class_4588 method_60831(class_4587.class_4665 entry, float nx, float ny, float nz) {
        Vector3f n = entry.normal.transform(new Vector3f(nx, ny, nz));
        if (n.lengthSquared() > 0) n.normalize();
        return method_22914(n.x, n.y, n.z);
    }

    /** A consumer that records its vertices (position already transformed by the given matrix). */
    class Recording implements class_4588 {
        public final class_12249 layer;
        public final List<Vertex> vertices = new ArrayList<>();
        /** Width of the lines drawn into this consumer (block outlines). */
        public float lineWidth = 1;

        public Recording(class_12249 layer) { this.layer = layer; }

        public static final class Vertex {
            public float x, y, z, u, v, nx, ny, nz;
            public int color = -1, light, overlay;
        }

        private Vertex last() { return vertices.get(vertices.size() - 1); }

        /**
         * Recording only stores vertices in a list, and nothing is drawn; each call here starts a
         * new vertex that the attribute calls after it fill in.
         */
        @Override public class_4588 method_22918(Matrix4f m, float x, float y, float z) {
            Vector3f p = m.transformPosition(x, y, z, new Vector3f());
            Vertex v = new Vertex();
            v.x = p.x; v.y = p.y; v.z = p.z;
            vertices.add(v);
            return this;
        }
        @Override public class_4588 method_39415(int argb) { last().color = argb; return this; }
        @Override public class_4588 method_22913(float u, float v) { last().u = u; last().v = v; return this; }
        @Override public class_4588 method_22922(int overlay) { last().overlay = overlay; return this; }
        @Override public class_4588 method_60803(int light) { last().light = light; return this; }
        @Override public class_4588 method_22914(float nx, float ny, float nz) { Vertex v = last(); v.nx = nx; v.ny = ny; v.nz = nz; return this; }
    }
}
