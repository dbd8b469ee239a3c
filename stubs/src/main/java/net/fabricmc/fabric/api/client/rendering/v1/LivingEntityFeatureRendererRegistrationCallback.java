package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_922;

/** Stand-in for Fabric API's callback fired as each living entity renderer is built. */
@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = Event.create(ls -> (type, renderer, helper, ctx) ->
            ls.forEach(l -> l.registerRenderers(type, renderer, helper, ctx)));

    void registerRenderers(class_1299<?> entityType, class_922<?, ?, ?> entityRenderer, RegistrationHelper helper,
            class_5617.class_5618 context);

    /** Adds a feature layer to the renderer being built. */
    interface RegistrationHelper {
        void register(class_3887<?, ?> featureRenderer);
    }
}
