package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft's text style (class_2583): colour, italic and font; unset parts come from the parent text. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    final Integer color;
    final Boolean italic;
    final class_11719 font;

    private class_2583(Integer color, Boolean italic, class_11719 font) {
        this.color = color;
        this.italic = italic;
        this.font = font;
    }

    public class_2583 method_27704(class_11719 font) { return new class_2583(color, italic, font); }
    public class_2583 method_10978(Boolean italic) { return new class_2583(color, italic, font); }

    class_2583 withColor(Integer rgb) { return new class_2583(rgb, italic, font); }
    class_2583 withFormatting(class_124 f) { return withColor(f.color); }

    /** This style with every unset part taken from {@code parent}. */
    class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(s.color, color) && Objects.equals(s.italic, italic) && Objects.equals(s.font, font);
    }
    @Override public int hashCode() { return Objects.hash(color, italic, font); }
}
