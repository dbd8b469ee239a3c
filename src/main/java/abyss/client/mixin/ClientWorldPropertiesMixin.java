/*
 * Overrides the time of day that the client world properties report. While World Time is enabled,
 * the getter returns the module's configured time.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class_5271.class)
public abstract class ClientWorldPropertiesMixin {
    /** World Time: a client-side time of day. */
    @Inject(method = "method_217", at = @At("HEAD"), cancellable = true)
    private void abyss$worldTime(CallbackInfoReturnable<Long> cir) {
        if (AbyssClient.INSTANCE == null) return;
        var wt = AbyssClient.INSTANCE.getModules().worldTime;
        // Returning at HEAD skips the vanilla getter, and the setting's number is converted to a
        // long.
        if (wt.isEnabled()) cir.setReturnValue(wt.time.get().longValue());
    }
}
