package net.minecraft;

/** Stand-in for Minecraft's text visit factory (class_5223): walks a string's code points, forwards, backwards or with "§" formatting codes. */
public class class_5223 {
    public static boolean method_27474(String text, class_2583 style, class_5224 visitor) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!visitor.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    public static boolean method_27478(String text, class_2583 style, class_5224 visitor) {
        for (int i = text.length(); i > 0; ) {
            int cp = text.codePointBefore(i);
            i -= Character.charCount(cp);
            if (!visitor.accept(i, style, cp)) return false;
        }
        return true;
    }

    /** "§r" returns to {@code resetStyle}; "§" with a formatting code changes the colour; the code characters are not visited. */
    public static boolean method_27473(String text, int startIndex, class_2583 startingStyle, class_2583 resetStyle, class_5224 visitor) {
        class_2583 style = startingStyle;
        for (int i = startIndex; i < text.length(); ) {
            char c = text.charAt(i);
            if (c == '§') {
                if (i + 1 >= text.length()) break;
                char code = text.charAt(i + 1);
                class_124 f = class_124.byCode(code);
                if (code == 'r' || code == 'R') style = resetStyle;
                else if (f != null) style = resetStyle.withFormatting(f);
                i += 2;
                continue;
            }
            int cp = text.codePointAt(i);
            if (!visitor.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
