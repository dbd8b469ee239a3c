/*
 * Stores an index into fixed string options, advancing it with wraparound and saving it as a JSON
 * number that is clamped into range on load.
 */
package abyss.client.setting;

/** Cycles through named string options. */
public class ChoiceSetting extends Setting<Integer> {
    private final String[] options;

    public ChoiceSetting(String name, int index, String... options) {
        super(name, index);
        this.options = options;
    }

    public int index() { return value; }
    public String label() { return options[value]; }

    public void cycle() {
        // Wraps after the last option, so index 2 of three becomes 0.
        value = (value + 1) % options.length;
    }

    @Override public Object toJson()           { return value; }
    @Override public void   fromJson(Object o) {
        // Non-numeric input leaves the index unchanged; 7 with three options loads as 2.
        if (o instanceof Number n)
            value = Math.max(0, Math.min(options.length - 1, n.intValue()));
    }
}
