/*
 * Supplies a shulker box contents preview as the tooltip data from method_32346. The HEAD hook
 * sets a return value only when the module is on, the stack's item maps to a class_2480 block, and
 * the class_9334.field_49622 component holds a stack. Otherwise vanilla runs unchanged.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.gui.ShulkerTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2480;
import net.minecraft.class_5632;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// shulker preview reads the shulker box contents off the itemstack's container
// component and builds a ShulkerTooltip.Data for the tooltip component system.
@Mixin(class_1792.class)
public abstract class ItemMixin {

    @Inject(method = "method_32346", at = @At("HEAD"), cancellable = true)
    private void abyss$shulkerPreview(class_1799 stack,
                                      CallbackInfoReturnable<Optional<class_5632>> cir) {
        if (AbyssClient.INSTANCE == null
                || !AbyssClient.INSTANCE.getModules().shulkerPreview.isEnabled()) {
            // With no client instance or the module off, the vanilla tooltip data is kept.
            return;
        }
        // only shulker boxes
        if (!(class_2248.method_9503(stack.method_7909())
                instanceof class_2480)) return;

        class_9288 c = stack.method_58694(class_9334.field_49622);
        // A missing component, or one whose method_59712 stream is empty, returns early, so empty
        // boxes keep the vanilla tooltip.
        if (c == null || c.method_59712().findAny().isEmpty()) return;

        // The stream from method_57489 is collected into a new ArrayList, which is handed to
        // ShulkerTooltip.Data.
        List<class_1799> stacks = new ArrayList<>(c.method_57489().toList());
        cir.setReturnValue(Optional.of(new ShulkerTooltip.Data(stacks)));
    }
}
