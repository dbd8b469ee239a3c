package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;
import abyss.client.render.SkinLayers;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures which skin overlay layers are visible for a player, stores them as a bit
 * mask keyed by entity id, and hides the flat vanilla overlay layers so 3D skin
 * layers can be drawn in their place.
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {

	@Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V",
			at = @At("TAIL"))
	private void abyss$skinLayers(class_11890 player, class_10055 state,
								  float tickProgress, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		Extras.SkinLayers3D mod = AbyssClient.INSTANCE.getModules().skinLayers;
		double max = mod.distance.get().doubleValue();

		// Squared distances are compared to avoid a square root: a distance setting of 32 allows
		// up to 1024.
		if (!mod.isEnabled() || state.field_53332 > max * max) {
			// Off (or too far for our layers): leave the model's flags alone and
			// clear any stale capture so no phantom layer lingers.
			SkinLayers.VISIBLE.remove(state.field_53528);
			return;
		}

		// The mask must be captured before the flags are cleared below, or it would always be 0.
		// The bit positions are a contract with whatever reads SkinLayers.VISIBLE. A mask of 0 is
		// still stored.
		int mask = 0;
		if (state.field_53543) mask |= 1;
		if (state.field_53544) mask |= 2;
		if (state.field_53531) mask |= 4;
		if (state.field_53530) mask |= 8;
		if (state.field_53546) mask |= 16;
		if (state.field_53545) mask |= 32;
		SkinLayers.VISIBLE.put(state.field_53528, mask);

		// Hide the flat vanilla overlay layers; the 3D layers replace them.
		state.field_53543 = false;
		state.field_53544 = false;
		state.field_53531 = false;
		state.field_53530 = false;
		state.field_53546 = false;
		state.field_53545 = false;
	}
}
