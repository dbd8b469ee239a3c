package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's profile component (class_9296): the player profile a skin is drawn from. */
public class class_9296 {
    public final GameProfile profile;

    private class_9296(GameProfile profile) { this.profile = profile; }

    public static class_9296 method_73307(GameProfile profile) { return new class_9296(profile); }
}
