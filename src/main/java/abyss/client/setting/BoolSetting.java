/*
 * An on/off value that is saved as a JSON boolean and read back only from a boolean; toggle flips
 * it in place.
 */
package abyss.client.setting;

/** An on / off switch. */
public class BoolSetting extends Setting<Boolean> {
    public BoolSetting(String name, boolean on) {
        super(name, on);
    }

    public boolean isOn() { return value; }
    public void toggle() { value = !value; }

    @Override public Object toJson()           { return value; }
    @Override public void   fromJson(Object o) {
        // Non-booleans are ignored.
        if (o instanceof Boolean b) value = b;
    }
}
