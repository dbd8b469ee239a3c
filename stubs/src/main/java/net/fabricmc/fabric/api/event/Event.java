package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Stand-in for Fabric API's event: listeners in registration order, one invoker calling them all. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combine) {
        this.invoker = combine.apply(listeners);
    }

    /** The invoker is built once over the live listener list. */
    public static <T> Event<T> create(Function<List<T>, T> combine) {
        return new Event<>(combine);
    }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
