/*
 * Routes events to handlers keyed by exact class: subscribe registers a typed consumer and returns
 * a handle whose close removes it, and post hands the event to each handler registered for its
 * runtime class.
 */
package com.elvario.wxyzclient.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class EventBus {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();

    public <T> AutoCloseable subscribe(Class<T> type, Consumer<T> consumer) {
        // A fresh wrapper per call lets close remove only this registration, even when the same
        // consumer was subscribed twice.
        Consumer<Object> wrapper = event -> consumer.accept(type.cast(event));
        listeners.computeIfAbsent(type, ignored -> new ArrayList<>()).add(wrapper);
        return () -> listeners.getOrDefault(type, List.of()).remove(wrapper);
    }

    /**
     * The lookup uses event.getClass() only, so handlers registered for a supertype or interface
     * never receive the event.
     */
    public void post(Object event) {
        // Iterate over a copy so listeners can unsubscribe while the event is dispatched.
        for (Consumer<Object> listener : List.copyOf(listeners.getOrDefault(event.getClass(), List.of()))) {
            listener.accept(event);
        }
    }
}
