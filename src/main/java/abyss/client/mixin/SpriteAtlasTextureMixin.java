/*
 * Skips method_4612 of the atlas by cancelling at its head whenever the stillTextures module is
 * enabled; otherwise it runs unchanged.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_1059;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cancels the atlas's animated sprite ticking, freezing animated textures. */
@Mixin(class_1059.class)
public abstract class SpriteAtlasTextureMixin {

	@Inject(method = "method_4612", at = @At("HEAD"), cancellable = true)
	private void abyss$stillTextures(CallbackInfo ci) {
		// Both checks run on every call, so toggling the module applies from the next call.
		if (AbyssClient.INSTANCE != null && AbyssClient.INSTANCE.getModules().stillTextures.isEnabled()) {
			ci.cancel();
		}
	}
}
