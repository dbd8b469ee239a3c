/*
 * Rewrites the String argument of three text-visiting methods before they run, so each string they
 * walk has first passed through the nickHider module's replace. Each ModifyVariable hook takes the
 * first String parameter (ordinal 0) at HEAD and delegates to hide.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_5223;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_5223.class)
public abstract class TextVisitFactoryMixin {

	@ModifyVariable(
			method = "method_27473(Ljava/lang/String;ILnet/minecraft/class_2583;Lnet/minecraft/class_2583;Lnet/minecraft/class_5224;)Z",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0
	)
	private static String abyss$nickFormatted(String text) {
		return hide(text);
	}

	@ModifyVariable(
			method = "method_27474",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0
	)
	private static String abyss$nickForwards(String text) {
		return hide(text);
	}

	@ModifyVariable(
			method = "method_27478",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0
	)
	private static String abyss$nickBackwards(String text) {
		return hide(text);
	}

	private static String hide(String text) {
		// With no client instance the text is returned as is; otherwise whatever replace returns
		// is used.
		return AbyssClient.INSTANCE == null ? text : AbyssClient.INSTANCE.getModules().nickHider.replace(text);
	}
}
