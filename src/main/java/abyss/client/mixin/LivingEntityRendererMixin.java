package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Effects;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// the living entity renderer: hurt flash and the custom death animation,
// both driven by the entity's render state.
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    // death progress 0..1 of the entity being rendered; -1 when not animating.
    @Unique
    private float abyss$death = -1f;

    // no hurt flash: overlay coords without the red hurt tint.
    @Inject(method = "method_23622", at = @At("HEAD"), cancellable = true)
    private static void abyss$noHurtFlash(class_10042 state,
                                          float whiteOverlayProgress,
                                          CallbackInfoReturnable<Integer> cir) {
        // The whole return value is replaced, and the second coordinate is always built from
        // false, whatever the state.
        if (AbyssClient.INSTANCE == null) return;
        if (!AbyssClient.INSTANCE.getModules().noHurtFlash.isEnabled()) return;
        cir.setReturnValue(class_4608.method_23625(
                class_4608.method_23210(whiteOverlayProgress),
                class_4608.method_23212(false)));
    }

    // death animation: replaces the vanilla death pose with a lift over the
    // first 20 ticks of the death time.
    @Inject(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At("HEAD"))
    private void abyss$deathBegin(class_10042 state,
                                  class_4587 matrices,
                                  class_11659 queue,
                                  class_12075 camera,
                                  CallbackInfo ci) {
        // abyss$death is one field shared by every entity this renderer draws. It is reset at HEAD
        // and at RETURN so no value carries over.
        abyss$death = -1f;
        if (AbyssClient.INSTANCE == null) return;
        // A death time of 0 or less means the entity is not dying; vanilla handles it.
        if (state.field_53449 <= 0) return;
        Effects.DeathAnimation da = AbyssClient.INSTANCE.getModules().deathAnimation;
        if (!da.isEnabled() || !da.appliesTo(state.field_58171)) return;

        // For example, a death time of 10 gives 0.5, and 20 or more gives 1.
        abyss$death = Math.min(1f, state.field_53449 / 20f);
        // clear the death time so vanilla skips its own death rotation.
        state.field_53449 = 0f;
        // The push happens only when abyss$death was set, matching the pop in deathEnd.
        matrices.method_22903();
        matrices.method_46416(0f, da.lift(abyss$death), 0f);
    }

    @Inject(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At("RETURN"))
    private void abyss$deathEnd(class_10042 state, class_4587 matrices,
                                class_11659 queue, class_12075 camera,
                                CallbackInfo ci) {
        // The pop happens only when deathBegin pushed, so the stack stays balanced.
        if (abyss$death >= 0f) matrices.method_22909();
        abyss$death = -1f;
    }

    // render dying entities translucent so they can fade out.
    @ModifyVariable(method = "method_24302", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private boolean abyss$deathTranslucent(boolean translucent) {
        // ordinal = 1 is the second boolean argument of method_24302.
        return translucent || abyss$death >= 0f;
    }

    // skip the feature layers once the death animation is under way.
    @Inject(method = "method_62483", at = @At("HEAD"), cancellable = true)
    private void abyss$deathFeatures(class_10042 state, CallbackInfoReturnable<Boolean> cir) {
        // 0.2 equals a death time above 4 ticks.
        if (abyss$death > 0.2f) cir.setReturnValue(false);
    }

    // fade the model's alpha as the death animation progresses; the squared
    // ease bunches the fade toward the end.
    @Inject(method = "method_62484", at = @At("RETURN"), cancellable = true)
    private void abyss$deathFade(class_10042 state,
                                 CallbackInfoReturnable<Integer> cir) {
        if (abyss$death < 0f) return;
        int c = cir.getReturnValueI();
        // For example, death 0.5 gives fade 0.75, and an alpha of 255 becomes 191. At 1 the fade
        // is 0.
        float fade = 1f - abyss$death * abyss$death;
        int a = (int) ((c >>> 24 & 0xFF) * fade);
        // keep a minimal alpha.
        cir.setReturnValue(Math.max(8, a) << 24 | c & 0xFFFFFF);
    }
}
