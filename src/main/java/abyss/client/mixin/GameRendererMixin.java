package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Zoom, stretched resolution and steady camera, all applied in the game
 * renderer. Zoom divides the FOV that {@code getFov} returns. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

	/**
	 * At RETURN, so zoom divides the FOV after vanilla has computed it.
	 */
	@Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
	private void abyss$zoom(class_4184 camera, float tickProgress, boolean changingFov,
			CallbackInfoReturnable<Float> cir) {
		if (AbyssClient.INSTANCE == null) {
			return;
		}
		var zoom = AbyssClient.INSTANCE.getModules().zoom;
		float f = zoom.factor();
		// A factor of 1 means no zoom. Example: 70 with factor 4 gives 17.5.
		if (f != 1.0F) {
			cir.setReturnValue(cir.getReturnValueF() / f);
		}
	}

	/** Stretched Resolution: rescales the projection's horizontal term to the
	 * chosen aspect ratio. */
	@Inject(method = "method_22973", at = @At("RETURN"))
	private void abyss$aspectRatio(float fovDegrees, CallbackInfoReturnable<Matrix4f> cir) {
		if (AbyssClient.INSTANCE == null) return;
		var sr = AbyssClient.INSTANCE.getModules().stretched;
		if (!sr.isEnabled()) return;
		var w = class_310.method_1551().method_22683();
		// A zero-height window, such as a minimised one, is skipped to avoid dividing by zero.
		if (w.method_4506() <= 0) return;
		float windowAspect = (float) w.method_4489() / w.method_4506();
		// The returned matrix is changed in place. Example: 1920x1080 (about 1.778) with ratio 4:3
		// (about 1.333) scales m00 by about 1.333, so the scene is drawn wider.
		Matrix4f m = cir.getReturnValue();
		// m00 is 1/(aspect * tan(fov/2)); scaling it by (true / desired) makes the
		// projection as if the target window aspect, which is what squashes it.
		m.m00(m.m00() * windowAspect / sr.ratio.getFloat());
	}

	/** Steady Camera: the vanilla view bobbing and hurt tilt, removed without
	 * touching the camera angles. */
	@Inject(method = "method_3186", at = @At("HEAD"), cancellable = true)
	private void abyss$noBob(class_4587 matrices, float tickProgress, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		var mm = AbyssClient.INSTANCE.getModules();
		// Cancelling skips the bob transform entirely. The camera angles stay untouched.
		if (mm.steadyCamera.isEnabled() && mm.steadyCamera.noBob.isOn()) ci.cancel();
	}

	@Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
	private void abyss$noHurtTilt(class_4587 matrices, float tickProgress, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		var mm = AbyssClient.INSTANCE.getModules();
		// Same for the hurt tilt, each controlled by its own toggle.
		if (mm.steadyCamera.isEnabled() && mm.steadyCamera.noHurtTilt.isOn()) ci.cancel();
	}
}
