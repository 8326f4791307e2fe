/*
 * Declares the per-response test that RequestQueue.shouldRetry runs through every filter of a
 * queue. DEFAULT rejects a null response before calling isSuccessful, so a null cannot throw
 * there.
 */
package com.solmetro.launcher.net.queue;

import com.solmetro.launcher.net.response.Response;

/**
 * Acceptance filter of a request queue: a response that every filter accepts is delivered.
 */
public interface Priority<T> {

    /** Accepts only a non-null successful response. */
    Priority<Response> DEFAULT = new Priority<Response>() {
        @Override
        public boolean accept(Response response) {
            return response != null && response.isSuccessful();
        }
    };

    boolean accept(T response);
}
