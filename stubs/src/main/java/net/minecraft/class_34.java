package net.minecraft;

import java.nio.file.Path;

/** Stand-in for Minecraft's world summary (class_34): a save folder's name, display name, last played time, icon, mode and version. */
public class class_34 implements Comparable<class_34> {
    private final String folder, name, version;
    private final long lastPlayed;
    private final Path icon;
    private final class_1934 mode;
    private final boolean hardcore, cheats, locked;

    public class_34(String folder, String name, long lastPlayed, Path icon, class_1934 mode, boolean hardcore, boolean cheats, String version, boolean locked) {
        this.folder = folder;
        this.name = name;
        this.lastPlayed = lastPlayed;
        this.icon = icon;
        this.mode = mode;
        this.hardcore = hardcore;
        this.cheats = cheats;
        this.version = version;
        this.locked = locked;
    }

    public String method_248() { return folder; }
    public String method_252() { return name; }
    public long method_249() { return lastPlayed; }
    public Path method_27020() { return icon; }
    public class_1934 method_247() { return mode; }
    public boolean method_257() { return hardcore; }
    public boolean method_259() { return cheats; }
    public class_2561 method_258() { return class_2561.method_43470(version); }
    // Played straight away only when saved by this game version and not open in a session; otherwise the selection screen decides.
    public boolean method_56127() { return !locked && version.equals(class_155.method_16673().comp_4025()); }
    public boolean method_54553() { return !locked; }
    public boolean method_54555() { return !locked; }

    // Most recently played first, then by folder name.
    @Override public int compareTo(class_34 o) {
        int c = Long.compare(o.lastPlayed, lastPlayed);
        return c != 0 ? c : folder.compareTo(o.folder);
    }
}
