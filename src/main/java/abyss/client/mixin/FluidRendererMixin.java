package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import net.minecraft.class_775;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Clear Water: the fluid renderer bakes its opacity into the vertex colour, so
 * the alpha passed to it is what water is drawn at. Only fluids marked as water
 * by {@link BlockRenderManagerMixin} are touched. */
@Mixin(class_775.class)
public abstract class FluidRendererMixin {

	/**
	 * Index 3 is the fourth float argument, the alpha.
	 */
	@ModifyArg(method = "method_23072", index = 3,
			at = @At(value = "INVOKE",
					 target = "Lnet/minecraft/class_4588;method_22915(FFFF)Lnet/minecraft/class_4588;"))
	private float abyss$clearWater(float alpha) {
		if (AbyssClient.INSTANCE == null || !Extras.ClearWater.WATER.get()) return alpha;
		var cw = AbyssClient.INSTANCE.getModules().clearWater;
		// Example: alpha 1.0 with opacity 0.4 draws at 0.4. This relies on the flag being set for
		// the same fluid just before.
		return cw.isEnabled() ? alpha * cw.opacity.getFloat() : alpha;
	}
}
