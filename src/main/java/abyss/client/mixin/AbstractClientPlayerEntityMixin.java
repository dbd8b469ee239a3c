package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Static FOV: the local player's FOV multiplier is pinned to 1, so sprinting
 * and effects no longer change the field of view. */
@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {

	@Inject(method = "method_3118", at = @At("HEAD"), cancellable = true)
	private void abyss$staticFov(boolean firstPerson, float fovEffectScale, CallbackInfoReturnable<Float> cir) {
		// Other players, and anything before AbyssClient.INSTANCE is set, keep the vanilla
		// multiplier.
		if (AbyssClient.INSTANCE == null || (Object) this != class_310.method_1551().field_1724) return;
		// 1.0 is the neutral multiplier, so the FOV setting applies unchanged.
		if (AbyssClient.INSTANCE.getModules().staticFov.isEnabled()) cir.setReturnValue(1.0F);
	}
}
