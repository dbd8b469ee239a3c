/*
 * Adjusts first-person hand rendering in class_759 through four hooks. The viewmodel hook runs
 * inside method_3228, right after method_3224, and adds the blockhit pose and then the Viewmodel
 * offset and scale to the same matrix stack, so the rest of that call draws with both. The shield
 * hook cancels method_3228 at its head for the field_5810 hand, so the viewmodel hook never runs
 * for that call. Hand sway is applied at the head of method_22976 and undone at its return. The
 * no-dip hook overwrites the shadowed stacks and progress floats after each method_3220.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;
import abyss.client.module.Looks;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// first-person hand rendering: held stacks and equip progress for both hands.
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * Read only by abyss$noDip, which reaches the held stacks through its field_1724 after a null
     * check.
     */
    @Shadow
    @Final
    private class_310 field_4050;

    /**
     * These two stacks and the four floats below are written only by abyss$noDip, after vanilla's
     * method_3220 has set them.
     */
    @Shadow private class_1799 field_4047;
    @Shadow private class_1799 field_4048;
    @Shadow private float field_4043;
    @Shadow private float field_4053;
    @Shadow private float field_4052;
    @Shadow private float field_4051;

    // viewmodel tweaks: offsets, scale, and the old-animations blockhit pose.
    @Inject(method = "method_3228", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/class_759;method_3224"
                    + "(Lnet/minecraft/class_4587;Lnet/minecraft/class_1306;F)V"))
    private void abyss$viewmodel(class_742 player, float tickProgress, float pitch, class_1268 hand,
                                 float swingProgress, class_1799 item, float equipProgress,
                                 class_4587 matrices, class_11659 queue, int light,
                                 CallbackInfo ci) {
        // Without a client instance there is no module state, so the blockhit pose and the
        // viewmodel tweaks are both skipped.
        if (AbyssClient.INSTANCE == null) return;

        Looks.OldAnimations old = AbyssClient.INSTANCE.getModules().oldAnimations;
        // The blockhit pose applies only to the field_5808 hand, and only when its toggle is on
        // and old.blocking reports the player blocking.
        if (hand == class_1268.field_5808
                && old.blockhit.isOn()
                && old.blocking(player)) {
            // side is 1 when method_6068 gives field_6183 and -1 otherwise. It mirrors the x shift
            // and both field_40716 turns, so with side -1 the shift is +0.14 and the turns are -30
            // and -60 degrees.
            float side = player.method_6068() == class_1306.field_6183 ? 1f : -1f;
            // Matrix operations compose in order: shift, turn 30 on field_40716, turn -80 on
            // field_40714, then turn 60 on field_40716. Reordering them gives a different pose.
            matrices.method_46416(side * -0.14f, 0.12f, 0.06f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 30f));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-80f));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 60f));
        }

        Extras.Viewmodel vm = AbyssClient.INSTANCE.getModules().viewmodel;
        // The return comes after the blockhit block, so the blockhit pose still applies when
        // Viewmodel is off.
        if (!vm.isEnabled()) return;

        // For field_5808 the arm is the player's method_6068 arm; for the other hand it is the
        // opposite arm from method_5928.
        class_1306 arm = hand == class_1268.field_5808
                ? player.method_6068()
                : player.method_6068().method_5928();
        // Only the x offset is mirrored. With x = 0.2 on a field_6182 arm and mirrorOffhand on,
        // the shift is -0.2, while y and z keep their sign.
        float side = (arm == class_1306.field_6182 && vm.mirrorOffhand.isOn()) ? -1f : 1f;
        matrices.method_46416(vm.x.getFloat() * side, vm.y.getFloat(), vm.z.getFloat());
        float s = vm.scale.getFloat();
        // The scale comes after the translation, so the offset is not multiplied by s, and the
        // model drawn later is scaled around the shifted point.
        matrices.method_22905(s, s, s);
    }

    // hide shield held in offhand while blocking (old animations).
    @Inject(method = "method_3228", at = @At("HEAD"), cancellable = true)
    private void abyss$hideShield(class_742 player, float tickProgress, float pitch,
                                  class_1268 hand, float swingProgress, class_1799 item,
                                  float equipProgress, class_4587 matrices,
                                  class_11659 queue, int light, CallbackInfo ci) {
        // Only the field_5810 hand can be hidden; every other hand renders normally.
        if (AbyssClient.INSTANCE == null || hand != class_1268.field_5810) return;
        Looks.OldAnimations old = AbyssClient.INSTANCE.getModules().oldAnimations;
        // Cancelling at HEAD skips the whole method_3228 call for that hand, the viewmodel hook
        // included.
        if (old.hideShield.isOn() && old.blocking(player)) ci.cancel();
    }

    // hand sway, applied before the hands are rendered.
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
            at = @At("HEAD"))
    private void abyss$handSway(float tickProgress, class_4587 matrices,
                                class_11659 queue, class_746 player, int light,
                                CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        Extras.HandSway hs = AbyssClient.INSTANCE.getModules().handSway;
        // Paired with abyss$handSwayRestore at RETURN, so the change made by hs.apply lasts only
        // while the hands are drawn.
        if (hs.isEnabled()) hs.apply(player);
    }

    // hand sway undone once the hands are drawn, so it applies to this frame only.
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
            at = @At("RETURN"))
    private void abyss$handSwayRestore(float tickProgress, class_4587 matrices,
                                       class_11659 queue, class_746 player, int light,
                                       CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        Extras.HandSway hs = AbyssClient.INSTANCE.getModules().handSway;
        // Undoes hs.apply under the same isEnabled check used at HEAD.
        if (hs.isEnabled()) hs.restore(player);
    }

    // no equip dip by snapping both equip progresses to full constantly.
    @Inject(method = "method_3220", at = @At("TAIL"))
    private void abyss$noDip(CallbackInfo ci) {
        // field_1724 is dereferenced below, so the hook does nothing when it is null.
        if (AbyssClient.INSTANCE == null || this.field_4050.field_1724 == null) return;
        if (!AbyssClient.INSTANCE.getModules().noEquipDip.isEnabled()) return;

        // Copies the player's current method_6047 and method_6079 stacks into the shadowed fields.
        this.field_4047 = this.field_4050.field_1724.method_6047();
        this.field_4048 = this.field_4050.field_1724.method_6079();
        // All four progress floats are pinned to 1.0F after every method_3220 run, which the class
        // comment calls full equip progress.
        this.field_4053 = 1.0F;
        this.field_4043 = 1.0F;
        this.field_4051 = 1.0F;
        this.field_4052 = 1.0F;
    }
}
