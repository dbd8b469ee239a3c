/*
 * Passes each screenshot file to the screenshotCopy module's copy after the vanilla save method
 * has run, injecting at its tail with remapping off.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks vanilla screenshot saving to hand the saved file to the screenshot copy module.
 */
@Mixin(class_318.class)
public abstract class ScreenshotRecorderMixin {

	@Inject(method = "method_22691", at = @At("TAIL"), remap = false)
	private static void abyss$copy(class_1011 image, File file,
								   Consumer<?> messageReceiver, CallbackInfo ci) {
		// Without an instance there is no module manager to reach, so the hook does nothing.
		if (AbyssClient.INSTANCE == null) return;
		AbyssClient.INSTANCE.getModules().screenshotCopy.copy(file);
	}
}
