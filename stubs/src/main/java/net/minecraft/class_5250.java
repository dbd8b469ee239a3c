package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Stand-in for Minecraft's mutable text (class_5250): literal, translatable or object content, a style, and appended siblings. */
public class class_5250 implements class_2561 {
    private final String literal, key;
    private final Object[] args;
    final class_11885 object;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args, class_11885 object) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.object = object;
    }

    /** This text's own content, without siblings; an object has none. */
    String content() {
        if (literal != null) return literal;
        if (key == null) return "";
        // A translatable text shows its raw key, formatted with its args only when the key holds
        // %, unlike Minecraft, which first looks the key up in the language.
        if (args.length == 0 || !key.contains("%")) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        try { return String.format(key, shown); } catch (RuntimeException e) { return key; }
    }

    /** Visits each part (this text's content, then its siblings') with its resolved style; objects come as null strings. */
    void parts(class_2583 parent, BiConsumer<String, class_2583> out) {
        class_2583 s = style.withParent(parent);
        out.accept(object != null ? null : content(), s);
        for (class_2561 t : siblings) {
            if (t instanceof class_5250 m) m.parts(s, out);
            else out.accept(t.getString(), s);
        }
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder();
        parts(class_2583.field_24360, (str, s) -> { if (str != null) b.append(str); });
        return b.toString();
    }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args, object);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27693(String literal) { return method_10852(class_2561.method_43470(literal)); }
    public class_5250 method_54663(int rgb) { style = style.withColor(rgb & 0xFFFFFF); return this; }
    public class_5250 method_27692(class_124 formatting) { style = style.withFormatting(formatting); return this; }

    @Override public String toString() { return getString(); }
}
