/*
 * The retry counter lives in the instance and returns to zero whenever shouldRetry returns true,
 * so one queue counts the attempts of one request at a time.
 */
package com.solmetro.launcher.net.queue;

import java.util.List;

/**
 * Retry policy of a request (ServiceRequestFactory.processResponse resends while shouldRetry is
 * false): true delivers the response, when all filters accept it or the retries are used up;
 * false counts one retry, and the request is sent again after getDelay() ms.
 */
public class RequestQueue<T> {

    private static final long RETRY_DELAY_MILLIS = 2000;

    private final List<Priority<T>> filters;
    private final int maxRetries;
    private int retries;

    RequestQueue(List<Priority<T>> filters, int maxRetries) {
        this.filters = filters;
        this.maxRetries = maxRetries;
    }

    public synchronized boolean shouldRetry(T response) {
        boolean accepted = true;
        for (Priority<T> filter : filters) {
            // &= evaluates every filter even after one has rejected; with no filters accepted
            // stays true and the first response is delivered.
            accepted &= filter.accept(response);
        }
        // With maxRetries 2 and a response that keeps failing, the calls return false (retries 1),
        // false (retries 2), then true; a negative maxRetries delivers on the first call.
        if (accepted || retries >= maxRetries) {
            retries = 0;
            return true;
        }
        retries++;
        return false;
    }

    public long getDelay() {
        return RETRY_DELAY_MILLIS;
    }
}
