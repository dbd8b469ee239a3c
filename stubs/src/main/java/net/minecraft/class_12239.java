package net.minecraft;

/** Stand-in for Minecraft's networking backend choice (class_12239): whether the native transport is used, from the options. */
public class class_12239 {
    public final boolean nativeTransport;

    private class_12239(boolean nativeTransport) { this.nativeTransport = nativeTransport; }

    public static class_12239 method_75867(boolean nativeTransport) { return new class_12239(nativeTransport); }
}
