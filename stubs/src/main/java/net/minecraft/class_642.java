package net.minecraft;

/** Stand-in for Minecraft's server entry (class_642): name, address, kind, and what the last ping said (status, text, players, ping, icon). */
public class class_642 {
    public String field_3752;
    public String field_3761;
    public class_2561 field_3757;
    public class_2561 field_3753;
    public class_2561 field_3760;
    // Ping in ms; negative until a ping has answered.
    public long field_3758 = -1;
    public Players field_41861;
    private final class_8678 type;
    private class_9083 status = class_9083.field_47881;
    private byte[] favicon;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    public class_8678 method_55616() { return type; }
    public class_9083 method_55825() { return status; }
    public void method_55824(class_9083 status) { this.status = status; }
    public byte[] method_49306() { return favicon; }
    public void setFavicon(byte[] png) { favicon = png; }

    /** Takes over the other entry's saved details besides name and address (the icon). */
    public void method_2996(class_642 other) { favicon = other.favicon; }

    /** Player counts from a ping: comp_1279 is the maximum, comp_1280 the number online. */
    public record Players(int comp_1279, int comp_1280) {}

    /** Where the entry came from: added by hand. */
    public enum class_8678 { field_45611 }

    /** Ping status: pinging, unreachable, incompatible, answered. */
    public enum class_9083 { field_47881, field_47882, field_47883, field_47884 }
}
