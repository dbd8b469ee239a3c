package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Stand-in for Fabric API's client tick events. */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    /**
     * Only END_CLIENT_TICK exists here, whereas Fabric API also offers START_CLIENT_TICK.
     */
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(ls -> client -> ls.forEach(l -> l.onEndTick(client)));

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
