/*
 * Swaps an exact class_442 screen passed to method_1507 for a new AbyssTitleScreen before the
 * method uses the screen.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.gui.AbyssTitleScreen;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// the client: setScreen -> method_1507(class_437).
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    // swap the vanilla title screen class_442 for our own, unless ours is
    // flagged broken.
    @ModifyVariable(
            method = "method_1507",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_437 abyss$title(class_437 screen) {
        // The exact class comparison lets null and subclasses of class_442 pass through unchanged.
        if (screen == null || screen.getClass() != class_442.class) return screen;
        if (AbyssClient.INSTANCE == null || AbyssClient.INSTANCE.getModules() == null) return screen;
        if (!AbyssClient.INSTANCE.getModules().abyssTitle.isEnabled()) return screen;
        // When broken is set, the vanilla screen is used instead.
        if (AbyssTitleScreen.broken) return screen;
        // Each qualifying call builds a fresh AbyssTitleScreen.
        return new AbyssTitleScreen();
    }
}
