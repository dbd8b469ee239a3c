package net.minecraft;

/** Stand-in for Minecraft's entity type (class_1299): the kind of an entity, known by its id. */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player");
    public static final class_1299<class_1541> field_6063 = new class_1299<>("tnt");
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item");
    public static final class_1299<class_1511> field_6110 = new class_1299<>("end_crystal");
    public static final class_1299<class_1309> field_6051 = new class_1299<>("zombie");

    public final class_2960 id;

    public class_1299(String path) { id = class_2960.method_60656(path); }
}
