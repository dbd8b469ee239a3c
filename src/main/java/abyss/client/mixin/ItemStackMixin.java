/*
 * Makes three potion item kinds report an enchantment glint by forcing method_7958 to return true.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// make potions/splash/lingering glow by faking the enchant glint.
@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    @Inject(method = "method_7958", at = @At("HEAD"), cancellable = true)
    private void abyss$glowingPotions(CallbackInfoReturnable<Boolean> cir) {
        // getModules is also null-checked, because it is dereferenced on the next line.
        if (AbyssClient.INSTANCE == null || AbyssClient.INSTANCE.getModules() == null) return;
        if (!AbyssClient.INSTANCE.getModules().glowingPotions.isEnabled()) return;

        class_1799 self = (class_1799) (Object) this;
        // Only stacks of these three items are affected; any other stack keeps the vanilla result,
        // since no return value is set.
        if (self.method_31574(class_1802.field_8574)
                || self.method_31574(class_1802.field_8436)
                || self.method_31574(class_1802.field_8150)) {
            cir.setReturnValue(true);
        }
    }
}
