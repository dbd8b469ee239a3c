/*
 * Changes two class_4603 overlays through static hooks. The fire hooks shift the matrix stack down
 * by the LowFire drop at the head of method_23070 and back up at its tail, so the stack leaves the
 * method as it entered. The underwater hook cancels method_23069.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Modules;

import net.minecraft.class_1058;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// the renderer for the in-game overlays (fire, underwater).
@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {

    // low fire: lower the fire overlay by translating down, then restore on TAIL.
    @Inject(method = "method_23070", at = @At("HEAD"))
    private static void abyss$lowerFire(class_4587 matrices, class_4597 vertexConsumers,
                                        class_1058 sprite, CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        Modules.LowFire lf = AbyssClient.INSTANCE.getModules().lowFire;
        // The y shift is negative. With drop = 0.3, HEAD moves -0.3 and TAIL moves +0.3, for a net
        // of zero.
        if (lf.isEnabled()) matrices.method_46416(0f, -lf.drop.getFloat(), 0f);
    }

    @Inject(method = "method_23070", at = @At("TAIL"))
    private static void abyss$restoreFire(class_4587 matrices, class_4597 vertexConsumers,
                                          class_1058 sprite, CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        Modules.LowFire lf = AbyssClient.INSTANCE.getModules().lowFire;
        // The net shift is zero only if isEnabled and drop read the same here as at HEAD.
        if (lf.isEnabled()) matrices.method_46416(0f, lf.drop.getFloat(), 0f);
    }

    // no water effects: cancel to skip the underwater overlay.
    @Inject(method = "method_23069", at = @At("HEAD"), cancellable = true)
    private static void abyss$noUnderwater(class_310 client, class_4587 matrices,
                                           class_4597 vertexConsumers, CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        // Cancelling at HEAD skips the whole underwater overlay draw.
        if (AbyssClient.INSTANCE.getModules().noWaterEffects.isEnabled()) ci.cancel();
    }
}
