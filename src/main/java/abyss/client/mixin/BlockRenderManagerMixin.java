/*
 * Two HEAD injections into the block render manager. One skips drawing a block model that the
 * Disable Plants module hides. The other records, for each fluid draw, whether that fluid is
 * water, and FluidRendererMixin reads this to scale water's alpha.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import java.util.List;

import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_776.class)
public abstract class BlockRenderManagerMixin {

	/** Disable Plants. */
	@Inject(method = "method_3355", at = @At("HEAD"), cancellable = true)
	private void abyss$disablePlants(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices,
			class_4588 vc, boolean cull, List<class_10889> parts, CallbackInfo ci) {
		// With no client instance, blocks render as normal.
		if (AbyssClient.INSTANCE == null) return;
		var dp = AbyssClient.INSTANCE.getModules().disablePlants;
		// Cancelling at HEAD skips this block's whole model draw, so it only happens when the
		// module is on and it hides this state.
		if (dp.isEnabled() && dp.hides(state)) ci.cancel();
	}

	/** Clear Water: records whether the fluid about to be rendered is water (or
	 * flowing water), so the fluid renderer can lower the alpha for just those
	 * draws. */
	@Inject(method = "method_3352", at = @At("HEAD"))
	private void abyss$markWater(class_2338 pos, class_1920 world, class_4588 vc, class_2680 state,
			class_3610 fluid, CallbackInfo ci) {
		// Set on every fluid draw, true or false, whether or not Clear Water is on. A lava draw
		// therefore clears a flag left by earlier water. The module check happens in the fluid
		// renderer.
		Extras.ClearWater.WATER.set(fluid.method_39360(class_3612.field_15910)
				|| fluid.method_39360(class_3612.field_15909));
	}
}
