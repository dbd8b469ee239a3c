/*
 * Hides or wraps class_329 HUD elements according to client modules. Scoreboard, boss bars, titles
 * and tab list each have a HEAD hook that calls begin and a RETURN hook that calls end, and both
 * hooks pick the same Modules.HudPiece. begin either cancels the vanilla method, when the piece is
 * hidden, or calls the piece's begin. The vignette, crosshair and status effect hooks cancel their
 * method outright. The smooth hotbar hook replaces one draw argument.
 */
package abyss.client.mixin;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;
import abyss.client.module.ModuleManager;
import abyss.client.module.Modules;

import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// the ingame hud. hide toggles are @Inject HEAD+cancel; begin/end wrap the
// vanilla body with the hud piece's own begin/end.
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    // clean vignette cancels the vignette render.
    @Inject(method = "method_1735", at = @At("HEAD"), cancellable = true)
    private void abyss$noVignette(class_332 context, class_1297 entity, CallbackInfo ci) {
        // Before the client instance exists, the vignette is always drawn.
        if (AbyssClient.INSTANCE == null) return;
        if (AbyssClient.INSTANCE.getModules().cleanVignette.isEnabled()) ci.cancel();
    }

    /**
     * This HEAD hook and the RETURN hook below must pick the same piece, hideScoreboard, so that
     * end pairs with the begin made here.
     */
    @Inject(method = "method_55803(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void abyss$scoreboardBegin(class_332 ctx, class_9779 t, CallbackInfo ci) {
        // The lambda chooses which ModuleManager field is the piece for this element.
        begin(ctx, ci, m -> m.hideScoreboard);
    }

    /**
     * When begin cancels at HEAD, method_55803 returns before reaching its own return
     * instructions, so this hook does not run. end is therefore called only after p.begin.
     */
    @Inject(method = "method_55803(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("RETURN"))
    private void abyss$scoreboardEnd(class_332 ctx, class_9779 t, CallbackInfo ci) {
        end(ctx, m -> m.hideScoreboard);
    }

    // boss bars.
    @Inject(method = "method_70837", at = @At("HEAD"), cancellable = true)
    private void abyss$bossBegin(class_332 ctx, class_9779 t, CallbackInfo ci) {
        begin(ctx, ci, m -> m.hideBossBars);
    }

    /**
     * As with the scoreboard pair, a cancelled HEAD means this RETURN hook is not reached.
     */
    @Inject(method = "method_70837", at = @At("RETURN"))
    private void abyss$bossEnd(class_332 ctx, class_9779 t, CallbackInfo ci) {
        end(ctx, m -> m.hideBossBars);
    }

    // titles.
    @Inject(method = "method_55801", at = @At("HEAD"), cancellable = true)
    private void abyss$titleBegin(class_332 ctx, class_9779 t, CallbackInfo ci) {
        begin(ctx, ci, m -> m.hideTitles);
    }

    @Inject(method = "method_55801", at = @At("RETURN"))
    private void abyss$titleEnd(class_332 ctx, class_9779 t, CallbackInfo ci) {
        end(ctx, m -> m.hideTitles);
    }

    // compact tab list.
    @Inject(method = "method_55804", at = @At("HEAD"), cancellable = true)
    private void abyss$tabBegin(class_332 ctx, class_9779 t, CallbackInfo ci) {
        begin(ctx, ci, m -> m.compactTab);
    }

    @Inject(method = "method_55804", at = @At("RETURN"))
    private void abyss$tabEnd(class_332 ctx, class_9779 t, CallbackInfo ci) {
        end(ctx, m -> m.compactTab);
    }

    /**
     * begin calls exactly one of two things: ci.cancel() if the piece is hidden, or p.begin(ctx)
     * otherwise.
     */
    private static void begin(class_332 ctx, CallbackInfo ci,
                              Function<ModuleManager, Modules.HudPiece> pick) {
        // begin and end make the same null check, so either both act on the piece or neither does.
        if (AbyssClient.INSTANCE == null) return;
        Modules.HudPiece p = pick.apply(AbyssClient.INSTANCE.getModules());
        if (p.hidden()) ci.cancel();
        else p.begin(ctx);
    }

    private static void end(class_332 ctx, Function<ModuleManager, Modules.HudPiece> pick) {
        if (AbyssClient.INSTANCE == null) return;
        // end does not check hidden() itself; it relies on the RETURN hook being skipped after a
        // cancel.
        pick.apply(AbyssClient.INSTANCE.getModules()).end(ctx);
    }

    // smooth hotbar: renderHotbar draws the selection slot sprite via
    // method_52706(pipeline, sprite, x, y, w, h) — ModifyArg on the x arg
    // (index 2) eases the highlight toward the selected slot.
    @ModifyArg(method = "method_1759", index = 2,
            at = @At(value = "INVOKE", ordinal = 1,
                    target = "Lnet/minecraft/class_332;method_52706("
                            + "Lcom/mojang/blaze3d/pipeline/RenderPipeline;"
                            + "Lnet/minecraft/class_2960;IIII)V"))
    private int abyss$smoothHotbar(int x) {
        // Returning x unchanged leaves the vanilla highlight position in place.
        if (AbyssClient.INSTANCE == null) return x;
        Extras.SmoothHotbar sh = AbyssClient.INSTANCE.getModules().smoothHotbar;
        // method_1551 supplies the client, and its field_1724 must be non-null because its
        // inventory is read below.
        class_310 mc = class_310.method_1551();
        if (!sh.isEnabled() || mc.field_1724 == null) return x;
        // sh.animate gets the vanilla x together with the value of method_67532 from the player's
        // method_31548. Its result becomes the x argument of the second method_52706 call in
        // method_1759.
        return sh.animate(x, mc.field_1724.method_31548().method_67532());
    }

    // hide vanilla crosshair while the custom crosshair module is on.
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void abyss$noVanillaCrosshair(class_332 context, class_9779 tickCounter,
                                          CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        // Cancelling at HEAD skips all of method_1736 while the crosshair module is on.
        if (AbyssClient.INSTANCE.getModules().crosshair.isEnabled()) ci.cancel();
    }

    // hide the vanilla status effect icons when the potion hud replaces them.
    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void abyss$hideVanillaEffects(class_332 context, class_9779 tickCounter,
                                          CallbackInfo ci) {
        if (AbyssClient.INSTANCE == null) return;
        Modules.PotionHud p = AbyssClient.INSTANCE.getModules().potionHud;
        // The vanilla icons are hidden only when the potion hud is enabled and its hideVanilla
        // toggle is also on.
        if (p.isEnabled() && p.hideVanilla.isOn()) ci.cancel();
    }
}
