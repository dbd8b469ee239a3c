/*
 * A text value saved as a JSON string; loading from any other JSON kind leaves the current text
 * unchanged.
 */
package abyss.client.setting;

/** A line of text. */
public class StrSetting extends Setting<String> {
    public StrSetting(String name, String value) {
        super(name, value);
    }

    @Override public Object toJson()           { return value; }
    @Override public void   fromJson(Object o) {
        // Non-strings are ignored.
        if (o instanceof String s) value = s;
    }
}
