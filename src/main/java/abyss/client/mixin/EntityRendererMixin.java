package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_4604;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity renderer hooks: nametag health, dynamic lights and mob distance. */
@Mixin(class_897.class)
public abstract class EntityRendererMixin {

	/** Nametag Health: decorates the nametag text stored in the render state. */
	@Inject(method = "method_62354(Lnet/minecraft/class_1297;Lnet/minecraft/class_10017;F)V", at = @At("TAIL"))
	private void abyss$nametagHealth(class_1297 entity, class_10017 state, float tickProgress, CallbackInfo ci) {
		// Entities without nametag text are skipped, so decorate never receives null.
		if (AbyssClient.INSTANCE == null || state.field_53337 == null) return;
		var nh = AbyssClient.INSTANCE.getModules().nametagHealth;
		// At TAIL, after vanilla has filled in the render state.
		if (nh.isEnabled()) state.field_53337 = nh.decorate(entity, state.field_53337);
	}

	/** Dynamic lights. An entity is lit by the brighter of the vanilla light
	 * and the dynamic light at its position. */
	@Inject(method = "method_24087", at = @At("RETURN"), cancellable = true)
	private void abyss$dynamicEntityLight(class_1297 entity, class_2338 pos,
			CallbackInfoReturnable<Integer> cir) {
		if (AbyssClient.INSTANCE == null) return;
		var dl = AbyssClient.INSTANCE.getModules().dynamicLights;
		if (!dl.active()) return;
		int dyn = dl.lightAt(entity.method_23317(), entity.method_23320(), entity.method_23321());
		// The larger value wins. Example: vanilla 7 and dynamic 12 gives 12. Dynamic light never
		// darkens an entity.
		if (dyn > cir.getReturnValueI()) cir.setReturnValue(dyn);
	}

	/** Mob Distance: {@code shouldRender} answers false for entities the module
	 * hides. */
	@Inject(method = "method_3933", at = @At("HEAD"), cancellable = true)
	private void abyss$mobDistance(class_1297 entity, class_4604 frustum, double x, double y, double z,
			CallbackInfoReturnable<Boolean> cir) {
		if (AbyssClient.INSTANCE == null) return;
		var md = AbyssClient.INSTANCE.getModules().mobDistance;
		// Hidden entities skip the frustum and vanilla checks entirely. Otherwise vanilla decides.
		if (md.isEnabled() && md.hide(entity, x, y, z)) cir.setReturnValue(false);
	}
}
