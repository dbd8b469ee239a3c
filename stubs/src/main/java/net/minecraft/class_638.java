package net.minecraft;

/** Stand-in for Minecraft's client world (class_638): a world on the client, whose time of day comes from its properties. */
public class class_638 extends class_1937 {
    public final class_5271 properties = new class_5271();

    public class_638() { super(true); }

    @Override public long method_8532() { return properties.method_217(); }

    /** Stand-in for the client world's properties (class_5271): the time of day in ticks. */
    public static class class_5271 {
        public long timeOfDay;

        public long method_217() { return timeOfDay; }
    }
}
