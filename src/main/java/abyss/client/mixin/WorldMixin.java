/*
 * Overrides the rain and thunder levels that method_8430 and method_8478 return, only for worlds
 * where method_8608 is true and only while the changeWeather module is enabled. Both hooks share
 * mode, which turns the module's mode index into fixed levels of 0 or 1.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Modules;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces rain/thunder levels for the client world only.
 */
@Mixin(class_1937.class)
public abstract class WorldMixin {

	@Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
	private void abyss$rain(float delta, CallbackInfoReturnable<Float> cir) {
		int mode = mode();
		// Index 0 gives no rain, and index 1 or more gives full rain.
		if (mode >= 0) cir.setReturnValue(mode >= 1 ? 1.0f : 0.0f);
	}

	@Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
	private void abyss$thunder(float delta, CallbackInfoReturnable<Float> cir) {
		int mode = mode();
		// Thunder needs index 2 or more, so index 1 rains without thunder.
		if (mode >= 0) cir.setReturnValue(mode >= 2 ? 1.0f : 0.0f);
	}

	/** Active weather mode, or -1 to leave vanilla weather untouched. */
	private int mode() {
		if (AbyssClient.INSTANCE == null || !((class_1937) (Object) this).method_8608()) return -1;
		Modules.ChangeWeather weather = AbyssClient.INSTANCE.getModules().changeWeather;
		return weather.isEnabled() ? weather.mode.index() : -1;
	}
}
