package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_1297;
import net.minecraft.class_2663;
import net.minecraft.class_2664;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks on incoming entity status and explosion packets. */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

	/**
	 * Entity status bytes compared with method_11470().
	 */
	private static final byte TOTEM = 35;
	private static final byte DEATH = 3;

	/**
	 * Totem pops and deaths both arrive as entity status packets; a death is
	 * passed on to the totem, kill and death effect modules.
	 */
	@Inject(method = "method_11148", at = @At("TAIL"))
	private void abyss$totemPop(class_2663 packet, CallbackInfo ci) {
		class_310 mc = class_310.method_1551();
		// A loaded world is needed to resolve the entity id.
		if (AbyssClient.INSTANCE == null || mc.field_1687 == null || !mc.method_18854()) return;
		var pops = AbyssClient.INSTANCE.getModules().totemPops;
		class_1297 e = packet.method_11469(mc.field_1687);
		// Ids not present in the client world are ignored.
		if (e == null) return;
		if (packet.method_11470() == TOTEM && pops.isEnabled()) {
			pops.onPop(e);
		} else if (packet.method_11470() == DEATH) {
			pops.onDeath(e);
			AbyssClient.INSTANCE.getModules().killEffects.onDeath(e);
			AbyssClient.INSTANCE.getModules().deathEffects.onDeath(e);
		}
	}

	/** Explosion effects fire on the explosion packet the server sends. */
	@Inject(method = "method_11124", at = @At("TAIL"))
	private void abyss$explosion(class_2664 packet, CallbackInfo ci) {
		// At TAIL, so vanilla handling of the packet has already run.
		if (AbyssClient.INSTANCE == null || !class_310.method_1551().method_18854()) return;
		AbyssClient.INSTANCE.getModules().explosionEffects.onExplosion(
				packet.comp_2883(), packet.comp_4594());
	}
}
