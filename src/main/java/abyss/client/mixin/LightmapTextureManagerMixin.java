package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Fullbright: the lightmap reads the chosen strength in place of the gamma option. */
@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {

	@Redirect(method = "method_3313", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;"))
	private Object abyss$fullbright(class_7172<?> gamma) {
		if (AbyssClient.INSTANCE == null) return gamma.method_41753();
		var fb = AbyssClient.INSTANCE.getModules().fullbright;
		// Gamma above 1 lifts even the darkest levels; the option itself stays untouched.
		return fb.isEnabled() ? fb.strength.get() : gamma.method_41753();
	}
}
