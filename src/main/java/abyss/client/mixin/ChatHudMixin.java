package abyss.client.mixin;

import abyss.client.AbyssClient;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Better Chat, chat heads and the history length. */
@Mixin(class_338.class)
public abstract class ChatHudMixin {

	/**
	 * Index 0 is treated as the most recent message. A repeat removes it.
	 */
	@Shadow @Final private List<class_303> field_2061;

	@Shadow protected abstract void method_44813();

	/** Set when a repeated message replaced the previous one, so the visible
	 * lines are rebuilt once the new message has been added. */
	@Unique
	private boolean abyss$replaced;

	/**
	 * Better Chat, and chat heads on their own when that is off. A repeat
	 * removes the previous copy and gets an " xN" counter; heads are added
	 * before the stamp.
	 */
	@ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
			at = @At("HEAD"), argsOnly = true)
	private class_2561 abyss$decorate(class_2561 message) {
		if (AbyssClient.INSTANCE == null) return message;
		var heads = AbyssClient.INSTANCE.getModules().chatHeads;
		var chat = AbyssClient.INSTANCE.getModules().betterChat;
		if (!chat.isEnabled()) return heads.isEnabled() ? heads.decorate(message) : message;
		// A count of 1 means the message is not a repeat.
		int n = chat.countRepeat(message);
		// With an empty list nothing is removed and no counter is added.
		if (n > 1 && !field_2061.isEmpty()) {
			field_2061.remove(0);
			abyss$replaced = true;
			message = message.method_27661().method_10852(class_2561.method_43470(" x" + n)
					.method_27692(class_124.field_1080));
		}
		// Order matters: the counter first, then the head, then the stamp last, so the stamp wraps
		// everything.
		if (heads.isEnabled()) message = heads.decorate(message);
		return chat.stamp(message);
	}

	/** After a repeat replaced the previous message, the rendered lines are
	 * rebuilt from the logged messages. */
	@Inject(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("TAIL"))
	private void abyss$refreshAfterStack(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
		// Cleared before the rebuild so it runs once per replaced message.
		if (abyss$replaced) {
			abyss$replaced = false;
			method_44813();
		}
	}

	/** History length: replaces the vanilla limit of 100 in both places. */
	@ModifyConstant(method = {
			"method_58744(Lnet/minecraft/class_303;)V",
			"method_1815"
	}, constant = @Constant(intValue = 100), require = 0)
	private int abyss$history(int vanilla) {
		// With require = 0, a target lacking the constant 100 is left as it is instead of failing
		// to apply.
		return AbyssClient.INSTANCE == null ? vanilla : AbyssClient.INSTANCE.getModules().betterChat.historyLines();
	}

	/** Keep History: cancels clearing the chat. */
	@Inject(method = "method_1808", at = @At("HEAD"), cancellable = true)
	private void abyss$keep(boolean clearHistory, CallbackInfo ci) {
		if (AbyssClient.INSTANCE == null) return;
		var chat = AbyssClient.INSTANCE.getModules().betterChat;
		// clearHistory is ignored, so every kind of clear is cancelled while Keep History is on.
		if (chat.isEnabled() && chat.keep.isOn()) ci.cancel();
	}
}
