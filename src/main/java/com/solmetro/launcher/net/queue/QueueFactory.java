/*
 * Hands out new, empty builders; builder() and newBuilder() are the same call, and each returns a
 * separate instance with no filters and zero retries.
 */
package com.solmetro.launcher.net.queue;

/** Creates request queue builders. */
public final class QueueFactory {

    private QueueFactory() {
    }

    public static <T> QueueBuilder<T> newBuilder() {
        return new QueueBuilder<>();
    }

    public static <T> QueueBuilder<T> builder() {
        return newBuilder();
    }
}
