/*
 * Rescales the float that method_4853 returns for a sound by a factor the SoundMixer module gives
 * for that sound's method_4775 value, running at RETURN so the vanilla result is computed first.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Multiplies each sound's computed volume by its category's slider. */
@Mixin(class_1140.class)
public abstract class SoundSystemMixin {

	@Inject(method = "method_4853(Lnet/minecraft/class_1113;)F",
			at = @At("RETURN"), cancellable = true)
	private void abyss$mixer(class_1113 sound, CallbackInfoReturnable<Float> cir) {
		if (AbyssClient.INSTANCE == null || sound.method_4775() == null) return;
		Extras.SoundMixer mixer = AbyssClient.INSTANCE.getModules().soundMixer;
		if (!mixer.isEnabled()) return;
		float scale = mixer.scale(sound.method_4775());
		// A scale of exactly 1 keeps the vanilla value; a result of 0.8 with scale 0.5 becomes
		// 0.4.
		if (scale != 1.0f) cir.setReturnValue(cir.getReturnValueF() * scale);
	}
}
