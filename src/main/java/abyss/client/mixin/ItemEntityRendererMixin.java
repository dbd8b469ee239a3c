package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// the dropped-item entity renderer. item physics cancels the vanilla render
// and draws the item lying on the ground instead.
@Mixin(class_916.class)
public abstract class ItemEntityRendererMixin {

    @Shadow @Final private class_5819 field_4725;

    // custom size; items lie flat, blocks stand upright unless flatBlocks is on.
    @Inject(method = "method_3996(Lnet/minecraft/class_10039;"
            + "Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;"
            + "Lnet/minecraft/class_12075;)V",
            at = @At("HEAD"), cancellable = true)
    private void abyss$itemPhysics(class_10039 state, class_4587 matrices,
                                   class_11659 queue, class_12075 camera,
                                   CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        // The empty check comes before the enable check, so empty stacks always fall through to
        // vanilla.
        if (state.field_55310.method_65606()) return; // empty stack: vanilla no-ops
        Extras.ItemPhysics ip = AbyssClient.INSTANCE.getModules().itemPhysics;
        if (!ip.isEnabled()) return;
        // Vanilla never runs past this point, so the code below must draw the item itself.
        ci.cancel();

        boolean block = state.field_55310.method_65608();
        float s = ip.size.getFloat();
        // stable per-item turn derived from the render state.
        float turn = (state.field_55312 & 0xFFFF) / 65535f * 360f;
        // turn maps the low 16 bits of field_55312 onto 0..360 degrees; for example 0x8000 gives
        // about 180.0. The push here is matched by the pop at the end, and all early returns
        // happen before it.
        matrices.method_22903();
        // Scale comes first, so the lifts below are scaled as well: with s = 2, the 0.125 lift
        // becomes 0.25.
        matrices.method_22905(s, s, s);
        if (block && !ip.flatBlocks.isOn()) {
            // Upright blocks get a lift and a single turn about field_40716.
            matrices.method_46416(0f, 0.125f, 0f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(turn));
        } else {
            // Flat items are tipped 90 degrees about field_40714, then turned about field_40718.
            matrices.method_46416(0f, 0.04f, 0f);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(90f));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(turn));
        }
        // same helper vanilla calls to submit the item.
        class_916.method_67984(matrices, queue, state.field_61820, state, this.field_4725);
        matrices.method_22909();
    }
}
