package net.minecraft;

/** Stand-in for Minecraft's client world (class_638): a world on the client, whose time of day comes from its properties. */
public class class_638 extends class_1937 {
    public final class_5271 properties = new class_5271();
    /** Blocks and fluids by packed position; anywhere else is air. */
    public final java.util.Map<Long, class_2680> blocks = new java.util.HashMap<>();
    public final java.util.Map<Long, class_3610> fluids = new java.util.HashMap<>();

    public class_638() { super(true); }

    @Override public long method_8532() { return properties.method_217(); }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos.method_10063(), class_2246.field_10124.method_9564()); }

    /** The world keeps what it was asked to show; the client's particle manager makes the particle. */
    @Override public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        super.method_8406(effect, x, y, z, vx, vy, vz);
        class_310.method_1551().field_1713.method_3056(effect, x, y, z, vx, vy, vz);
    }

    /** Stand-in for the client world's properties (class_5271): the time of day in ticks. */
    public static class class_5271 {
        public long timeOfDay;

        public long method_217() { return timeOfDay; }
    }
}
