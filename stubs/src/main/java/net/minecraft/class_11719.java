package net.minecraft;

/** Stand-in for Minecraft's font description (class_11719): which font a piece of text is drawn in. */
public interface class_11719 {
    /** A font named by its identifier. */
    final class class_11721 implements class_11719 {
        final class_2960 id;

        public class_11721(class_2960 id) { this.id = id; }

        @Override public boolean equals(Object o) { return o instanceof class_11721 f && f.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
    }
}
