package net.minecraft;

/** Stand-in for Minecraft's entity renderer (class_897): fills a render state from an entity and draws it. */
public class class_897<T extends class_1297, S extends class_10017> {
    /** Copies what is drawn from the entity: nametag (players), invisibility, distance to the viewer, light. */
    public void method_62354(T entity, S state, float tickProgress) {
        state.field_53337 = entity instanceof class_1657 ? entity.method_5476() : null;
        state.field_53333 = entity.method_5767();
        class_746 viewer = class_310.method_1551().field_1724;
        state.field_53332 = viewer == null ? 0 : entity.method_5858(viewer);
        state.field_61820 = 15 << 20 | method_24087(entity, entity.method_24515()) << 4;
        state.field_53325 = entity.field_6012 + tickProgress;
    }

    /** A new, empty state of the kind this renderer draws from. */
    @SuppressWarnings("unchecked")
    public S createState() { return (S) new class_10017(); }

    /** Block light at the entity; the world stand-in has no light engine, so only burning lights it. */
    protected int method_24087(T entity, class_2338 pos) { return entity.method_5809() ? 15 : 0; }

    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) { return !entity.method_31481(); }

    /** Base drawing: the nametag, if any. */
    public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        if (state.field_53337 != null) queue.submit(matrices, null, state.field_53337, state.field_61820, class_4608.field_21444, -1);
    }
}
