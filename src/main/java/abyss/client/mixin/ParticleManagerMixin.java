/*
 * Cuts down particles at two hooks in the particle manager. The filter hook makes creation return
 * null for particle types whose registry id the Particles module blocks. The limit hook cancels
 * adding a particle when the Particles module's all switch is on, or when the ParticleLimiter
 * count runs past its per-tick value. The shared count field is zeroed at the head of method_3057
 * and raised only by the limit hook.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.ModuleManager;
import abyss.client.module.Modules;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_702;
import net.minecraft.class_703;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Drops particles (filtered, all, or beyond the per-tick budget). */
@Mixin(class_702.class)
public abstract class ParticleManagerMixin {

	/**
	 * Counts add attempts since the last call of method_3057, cancelled ones included.
	 */
	private int abyss$addedThisTick;

	@Inject(method = "method_3057", at = @At("HEAD"))
	private void abyss$resetBudget(CallbackInfo ci) {
		abyss$addedThisTick = 0;
	}

	/** Returning null means no particle is created at all. */
	@Inject(method = "method_3056(Lnet/minecraft/class_2394;DDDDDD)Lnet/minecraft/class_703;",
			at = @At("HEAD"), cancellable = true)
	private void abyss$filter(class_2394 effect, double x, double y, double z,
							  double vx, double vy, double vz,
							  CallbackInfoReturnable<class_703> cir) {
		if (AbyssClient.INSTANCE == null) return;
		Modules.Particles filter = AbyssClient.INSTANCE.getModules().particles;
		if (!filter.isEnabled()) return;
		class_2960 id = class_7923.field_41180.method_10221(effect.method_10295());
		if (id != null && filter.blocks(id)) cir.setReturnValue(null);
	}

	@Inject(method = "method_3058(Lnet/minecraft/class_703;)V", at = @At("HEAD"), cancellable = true)
	private void abyss$limit(class_703 particle, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		ModuleManager modules = AbyssClient.INSTANCE.getModules();
		if (modules.particles.isEnabled() && modules.particles.all.isOn()) {
			ci.cancel();
			return;
		}
		if (!modules.particleLimiter.isEnabled()) return;
		// The increment comes before the compare, so with perTick 50 the 50th particle is kept and
		// the 51st onward are cancelled until the next reset.
		if (++abyss$addedThisTick > modules.particleLimiter.perTick.get().doubleValue()) ci.cancel();
	}
}
