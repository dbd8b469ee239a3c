package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMixin {
	/** Free look redirect. While detached the player itself cannot turn, so the
	 * mouse is diverted into the camera for the whole activation. */
	@Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
	private void abyss$redirectLook(double dx, double dy, CallbackInfo ci) {
		// Only the local player's turns are diverted.
		if (AbyssClient.INSTANCE == null || (Object) this != class_310.method_1551().field_1724) return;
		var fl = AbyssClient.INSTANCE.getModules().freeLook;
		if (fl.isActive()) {
			fl.look(dx, dy);
			// Cancelling keeps the player's own yaw and pitch fixed while free look is active.
			ci.cancel();
		}
	}
}
