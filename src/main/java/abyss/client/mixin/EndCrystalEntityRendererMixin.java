package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import net.minecraft.class_10019;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_892;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Crystal Tweaks: end crystals drawn at the module's size and turned at its spin speed. */
@Mixin(class_892.class)
public abstract class EndCrystalEntityRendererMixin {

	@Inject(method = "method_4054(Lnet/minecraft/class_10019;Lnet/minecraft/class_4587;"
			+ "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"))
	private void abyss$crystalTweaks(class_10019 state, class_4587 matrices, class_11659 queue,
			class_12075 camera, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		Extras.CrystalTweaks ct = AbyssClient.INSTANCE.getModules().crystalTweaks;
		if (!ct.isEnabled()) return;
		// The spin follows the state's age, which is filled again every frame, so scaling it here
		// changes only the spin speed. Example: spin 2 turns the crystal twice as fast.
		state.field_53325 *= ct.spin.getFloat();
		// The scale is not popped here: the caller pushes and pops around each entity it draws.
		float s = ct.scale.getFloat();
		matrices.method_22905(s, s, s);
	}
}
