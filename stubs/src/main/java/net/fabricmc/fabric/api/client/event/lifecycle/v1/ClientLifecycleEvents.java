package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Stand-in for Fabric API's client lifecycle events. */
public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {}

    public static final Event<ClientStarted> CLIENT_STARTED = Event.create(ls -> client -> ls.forEach(l -> l.onClientStarted(client)));
    public static final Event<ClientStopping> CLIENT_STOPPING = Event.create(ls -> client -> ls.forEach(l -> l.onClientStopping(client)));

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
