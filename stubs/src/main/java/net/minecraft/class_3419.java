package net.minecraft;

/** Stand-in for Minecraft's sound category (class_3419): players, weather, master. */
public enum class_3419 {
    field_15248("players"), field_15252("weather"), field_15250("master");

    public final String id;

    class_3419(String id) { this.id = id; }
}
