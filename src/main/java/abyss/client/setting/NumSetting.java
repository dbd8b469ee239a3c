package abyss.client.setting;

/** A number between min and max, kept on its step. */
public class NumSetting extends Setting<Double> {
    private final double min, max, step;

    public NumSetting(String name, double value, double min, double max, double step) {
        super(name, value);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public float getFloat() { return value.floatValue(); }

    /** Clamps to min..max and snaps to the nearest step counted from min. */
    @Override public void set(Double v) {
        double snapped = step > 0 ? min + Math.round((v - min) / step) * step : v;
        value = Math.max(min, Math.min(max, snapped));
    }

    /** Where the value sits between min and max, 0..1. */
    public double getFraction() { return (value - min) / (max - min); }

    /** A slider position; a fraction outside 0..1 ends at min or max. */
    public void setFraction(double f) { set(min + Math.max(0, Math.min(1, f)) * (max - min)); }

    @Override public Object toJson()           { return value; }
    @Override public void   fromJson(Object o) {
        // Non-numbers are ignored; the number is kept in range.
        if (o instanceof Number n) set(n.doubleValue());
    }
}
