package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fog control: the fog's far end, handed through push. */
@Mixin(class_758.class)
public abstract class FogRendererMixin {

	@Inject(method = "method_3211", at = @At("RETURN"), cancellable = true)
	private void abyss$fog(class_4184 camera, float viewDistance, CallbackInfoReturnable<Float> cir) {
		if (AbyssClient.INSTANCE == null) return;
		var fog = AbyssClient.INSTANCE.getModules().fogControl;
		// With Keep Water/Lava Fog on, the fog of a camera inside a fluid stays as it is.
		if (!fog.isEnabled() || fog.keepLiquid.isOn() && camera.method_19334() != class_5636.field_27888) return;
		cir.setReturnValue(fog.push(cir.getReturnValueF()));
	}
}
