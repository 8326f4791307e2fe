/*
 * Keeps one map from tag to a list of subscriptions. subscribe appends to a tag's list, post walks
 * that list in registration order, and unregister strips a callback from every tag. A posted Event
 * uses its name as the tag.
 */
package com.solmetro.launcher.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process events keyed by tag. Delivery is synchronous on the poster's thread, to every
 * callback registered under the tag whose class accepts the payload.
 */
public final class EventBus {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    /** A bare named event; its name is its tag. */
    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final class Subscription {
        final EventCallback<?> callback;
        final Class<?> type;

        Subscription(EventCallback<?> callback, Class<?> type) {
            this.callback = callback;
            this.type = type;
        }
    }

    /**
     * ConcurrentHashMap holding CopyOnWriteArrayList values lets posting, subscribing and
     * unregistering happen from different threads; a list emptied by unregister stays in the map.
     */
    private static final Map<String, List<Subscription>> subscribers = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static void post(Event event) {
        post(event, event.getName());
    }

    @SuppressWarnings("unchecked")
    public static void post(Object data, String tag) {
        // A tag nobody subscribed to has no list, and the post does nothing.
        List<Subscription> list = subscribers.get(tag);
        if (list == null) {
            return;
        }
        // Walks a copy, so callbacks added or removed during delivery take effect from the next
        // post; an exception thrown by a callback reaches the poster and skips the remaining
        // callbacks.
        for (Subscription s : new ArrayList<>(list)) {
            // isInstance is false for null, so a null payload reaches no one; a subscription typed
            // Object.class receives every non-null payload on its tag.
            if (s.type.isInstance(data)) {
                ((EventCallback<Object>) s.callback).onEvent(data);
            }
        }
    }

    public static void postWithTag(Object data, String tag) {
        post(data, tag);
    }

    /**
     * The boolean is boxed to Boolean, so only subscriptions typed Boolean.class receive it;
     * boolean.class never matches isInstance.
     */
    public static void postState(boolean state, String tag) {
        post(state, tag);
    }

    public static <T> void subscribe(EventCallback<T> callback, Class<T> type, String tag) {
        // computeIfAbsent creates the list atomically; the same callback registered twice gets two
        // deliveries per post.
        subscribers.computeIfAbsent(tag, k -> new CopyOnWriteArrayList<>())
                .add(new Subscription(callback, type));
    }

    public static <T> void register(EventCallback<T> callback, Class<T> type, String tag) {
        subscribe(callback, type, tag);
    }

    public static void unregister(EventCallback<?> callback) {
        for (List<Subscription> list : subscribers.values()) {
            for (Subscription s : list) {
                // Matches by identity and removes every subscription of the callback on all tags;
                // removing inside the loop is allowed because the list's iterator reads a
                // snapshot.
                if (s.callback == callback) {
                    list.remove(s);
                }
            }
        }
    }
}
