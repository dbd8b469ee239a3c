package abyss.client.setting;

/** A named module setting holding one value, saved and loaded as plain JSON. */
public abstract class Setting<T> {
    private final String name;
    protected T value;

    protected Setting(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public T get() { return value; }
    public void set(T value) { this.value = value; }

    /** The value as gson writes it. */
    public abstract Object toJson();
    /** Reads back what {@link #toJson} wrote; a value of the wrong kind is ignored. */
    public abstract void fromJson(Object o);
}
