package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Free look and No Clip, both of which live in the camera: where it points, and
 * how far it can pull back. */
@Mixin(class_4184.class)
public abstract class CameraMixin {

	/**
	 * Shadowed rotation setter, used to overwrite the camera's yaw and pitch.
	 */
	@Shadow
	protected abstract void method_19325(float yaw, float pitch);

	/** Free look. While detached the camera points at the free-look angles instead
	 * of the player's, since the freed mouse no longer turns the player. */
	@Inject(method = "method_19321",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19318(F)F"))
	private void abyss$freeLookRotation(class_1937 area, class_1297 focusedEntity, boolean thirdPerson,
			boolean inverseView, float tickProgress, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		var fl = AbyssClient.INSTANCE.getModules().freeLook;
		// With inverseView the vanilla angles are kept.
		if (!fl.isActive() || inverseView) return;
		// Injected just before the method_19318 call, so the pull-back that follows uses the
		// free-look direction.
		method_19325(fl.getYaw(), fl.getPitch());
	}

	/** No Clip. {@code method_19318} is where the camera pulls in behind an
	 * obstruction; answering with the full distance keeps it outside. */
	@Inject(method = "method_19318", at = @At("HEAD"), cancellable = true)
	private void abyss$noClip(float distance, CallbackInfoReturnable<Float> cir) {
		if (AbyssClient.INSTANCE == null) return;
		var fl = AbyssClient.INSTANCE.getModules().freeLook;
		// Only while free look is active and throughWalls is on. Otherwise the vanilla clipped
		// distance stands.
		if (fl.isActive() && fl.throughWalls.isOn()) cir.setReturnValue(distance);
	}
}
