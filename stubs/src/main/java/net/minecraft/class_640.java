package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's player list entry (class_640): a player's profile and latency. */
public class class_640 {
    private final GameProfile profile;
    private final int latency;

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile method_2966() { return profile; }
    public int method_2959() { return latency; }
}
