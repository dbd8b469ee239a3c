package net.minecraft;

/** Stand-in for Minecraft's text (class_2561): a piece of styled text; every text here is a class_5250. */
public interface class_2561 {
    String getString();
    class_5250 method_27661();

    static class_5250 method_43470(String literal) { return new class_5250(literal, null, null, null); }
    /** No language files are loaded here, so a translatable text shows its key (with its arguments where the key has "%s"). */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0], null); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args, null); }
    static class_5250 method_43473() { return new class_5250("", null, null, null); }
    /** Text showing an object (such as a player head); its art is a blank placeholder. */
    static class_5250 method_74062(class_11885 object) { return new class_5250(null, null, null, object); }
}
