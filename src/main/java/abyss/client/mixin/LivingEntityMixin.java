/*
 * Replaces method_6028's integer result for the local player with the SwingSpeed duration.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Modules;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// swing speed: the local player's swing duration comes from the module.
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void abyss$swingSpeed(CallbackInfoReturnable<Integer> cir) {
        if (AbyssClient.INSTANCE == null) return;
        // An identity comparison with the client's field_1724 leaves every other entity on the
        // vanilla duration.
        if ((Object) this != class_310.method_1551().field_1724) return;

        Modules.SwingSpeed s = AbyssClient.INSTANCE.getModules().swingSpeed;
        // intValue truncates any fraction; for example, 5.9 becomes 5.
        if (s.isEnabled()) cir.setReturnValue(s.duration.get().intValue());
    }
}
