package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;
import abyss.client.module.Lighting;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Boosts block brightness, and re-styles the targeted-block hitbox outline. */
@Mixin(class_761.class)
public abstract class WorldRendererMixin {

	private static final int CONTRAST_BLACK = -16777216;

	/**
	 * Brightens the light value returned for a block position while dynamic lights are active.
	 */
	@Inject(
			method = "method_23793(Lnet/minecraft/class_761$class_10948;Lnet/minecraft/class_1920;Lnet/minecraft/class_2680;Lnet/minecraft/class_2338;)I",
			at = @At("RETURN"),
			cancellable = true
	)
	private static void abyss$dynamicLight(class_761.class_10948 getter, class_1920 view, class_2680 state,
									class_2338 pos, CallbackInfoReturnable<Integer> cir) {
		if (AbyssClient.INSTANCE == null) return;
		Lighting.DynamicLights dynamicLights = AbyssClient.INSTANCE.getModules().dynamicLights;
		// Only while dynamic lights are active is the light value vanilla computed for this
		// position passed through brighten and replaced.
		if (dynamicLights.active()) cir.setReturnValue(dynamicLights.brighten(cir.getReturnValueI(), pos));
	}

	/**
	 * Swaps the block-outline ARGB colour (first int arg of the line drawer) for the module's
	 * colour. A colour of -16777216 (opaque black) is left untouched.
	 */
	@ModifyVariable(method = "method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;DDDLnet/minecraft/class_12074;IF)V",
			at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private int abyss$outlineColor(int color) {
		// Opaque black passes through even while the module is enabled.
		if (AbyssClient.INSTANCE == null || color == CONTRAST_BLACK) return color;
		Extras.BlockOutline mod = AbyssClient.INSTANCE.getModules().blockOutline;
		return mod.isEnabled() ? mod.argb() : color;
	}

	/** Raises the outline width to the configured one; widths of 7 or more are left untouched. */
	@ModifyVariable(method = "method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;DDDLnet/minecraft/class_12074;IF)V",
			at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private float abyss$outlineWidth(float width) {
		// Math.max means the setting only ever widens the outline: a vanilla width of 1 with a
		// setting of 3 becomes 3, while a setting of 0.5 keeps 1. Both modifiers target the same
		// method, and ordinal 0 counts within each parameter type, so one gets the first int and
		// the other the first float.
		if (AbyssClient.INSTANCE == null || width >= 7f) return width;
		Extras.BlockOutline mod = AbyssClient.INSTANCE.getModules().blockOutline;
		return mod.isEnabled() ? Math.max(width, mod.width.getFloat()) : width;
	}
}
