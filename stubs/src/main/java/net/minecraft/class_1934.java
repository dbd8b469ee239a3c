package net.minecraft;

/** Stand-in for Minecraft's game mode (class_1934): survival, creative, adventure, spectator, each with an id and a name. */
public enum class_1934 {
    field_9215("survival"), field_9220("creative"), field_9216("adventure"), field_9219("spectator");

    public final String id;

    class_1934(String id) { this.id = id; }

    public class_2561 method_8383() { return class_2561.method_43470(Character.toUpperCase(id.charAt(0)) + id.substring(1)); }

    public static class_1934 byId(String id) {
        for (class_1934 m : values()) if (m.id.equalsIgnoreCase(id)) return m;
        return field_9215;
    }
}
