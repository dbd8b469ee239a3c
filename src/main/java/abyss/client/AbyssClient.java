package abyss.client;

import abyss.client.gui.ClickGui;
import abyss.client.gui.ShulkerTooltip;
import abyss.client.media.MediaBridge;
import abyss.client.module.ModuleManager;
import abyss.client.render.HipSword;
import abyss.client.render.SkinLayers;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3883;
import net.minecraft.class_4184;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** Client entry point: sets up the modules, their key binds and the render hooks. */
public class AbyssClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("AbyssClient");
    // right shift opens the click GUI; module binds never trigger on it
    public static final int MENU_KEY = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static AbyssClient INSTANCE;

    private ModuleManager modules;
    /**
     * Keys that were down at the end of the previous tick. The current set is compared against it
     * so each press acts once, however long the key is held.
     */
    private final Set<Integer> heldKeys = new HashSet<>();

    @Override
    public void onInitializeClient() {
        // Set first so INSTANCE is non-null for the rest of setup.
        INSTANCE = this;
        modules = new ModuleManager();
        // Loaded before any callback below is registered, since every one of them reads from
        // modules.
        modules.load();

        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);

        // let modules see client-side attacks; the attack itself goes on unchanged
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (world.method_8608()) modules.onAttack(entity);
            return class_1269.field_5811;
        });

        // shulker contents shown as a tooltip grid
        TooltipComponentCallback.EVENT.register(data ->
                data instanceof ShulkerTooltip.Data d ? new ShulkerTooltip.Component(d) : null);

        // world-space effects drawn after entities
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            // The camera is fetched once per frame and shared by all four world effects.
            class_4184 cam = class_310.method_1551().field_1773.method_19418();
            modules.halo.render(ctx.matrices(), ctx.consumers(), cam);
            modules.aura.render(ctx.matrices(), ctx.consumers(), cam);
            modules.ambientParticles.render(ctx.matrices(), ctx.consumers(), cam);
            modules.lyrics.renderSky(ctx.matrices(), ctx.consumers(), cam);
        });

        // extra feature layers on every player renderer
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, ctx) -> {
            // Only player renderers get the extra layers; other living entity renderers are left
            // untouched.
            if (renderer instanceof class_1007 player) {
                // The raw-typed context lets the player renderer be passed to the layers'
                // constructors, whose generic context type it does not match as written.
                @SuppressWarnings({"rawtypes", "unchecked"})
                class_3883 context = player;
                helper.register(new SkinLayers(context));
                helper.register(new HipSword(context));
            }
        });

        HudElementRegistry.addLast(
                class_2960.method_60655("abyss", "hud"),
                (ctx, tickCounter) -> modules.renderHud(ctx));

        // Module state is saved on shutdown before the media bridge is stopped.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            modules.save();
            MediaBridge.stop();
        });

        // -Dabyss.audit runs the mixin audit once the client has started, -Dabyss.audit.exit stops the client afterwards
        if (Boolean.getBoolean("abyss.audit")) {
            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                MixinEnvironment.getCurrentEnvironment().audit();
                LOGGER.info("Abyss mixin audit passed");
                if (Boolean.getBoolean("abyss.audit.exit")) client.method_1592();
            });
        }

        LOGGER.info("Abyss ready. Press RIGHT SHIFT in game to open the GUI.");
    }

    public ModuleManager getModules() { return modules; }

    private void onTick(class_310 mc) {
        // Skips the whole tick, including module ticks, until the value the key checks below poll
        // is available.
        if (mc.method_22683() == null) return;
        modules.onTick();

        // keys act on the press edge only: a key counts if it is down now but was not down last tick
        Set<Integer> now = new HashSet<>();
        if (class_3675.method_15987(mc.method_22683(), MENU_KEY)) {
            now.add(MENU_KEY);
            // Opens the GUI on the press edge only, and only when field_1755 is null and
            // field_1724 is set. Holding the key never reopens it.
            if (!heldKeys.contains(MENU_KEY) && mc.field_1755 == null && mc.field_1724 != null) {
                mc.method_1507(new ClickGui());
            }
        }
        for (var m : modules.getModules()) {
            int key = m.getKey();
            // A negative key is treated as unbound. A bind equal to the menu key is ignored, so it
            // cannot both open the GUI and toggle a module.
            if (key < 0 || key == MENU_KEY || m == modules.zoom) continue; // zoom handles its own key
            if (m == modules.freeLook && modules.freeLook.holdMode.isOn()) continue; // free look in hold mode handles its own key
            if (class_3675.method_15987(mc.method_22683(), key)) {
                now.add(key);
                // Toggles only on the press edge and only while field_1755 is null. Each toggle is
                // saved right away rather than waiting for shutdown.
                if (!heldKeys.contains(key) && mc.field_1755 == null) {
                    m.toggle();
                    modules.save();
                }
            }
        }
        // The click GUI takes the menu key's press (it closes on it), so while it is open the key
        // counts as held and the tick after that press does not open the GUI again.
        if (mc.field_1755 instanceof ClickGui) now.add(MENU_KEY);
        // The set is replaced, not merged, so a key released this tick drops out and its next
        // press counts again.
        heldKeys.clear();
        heldKeys.addAll(now);
    }
}
