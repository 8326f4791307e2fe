/*
 * Checked exception telling the dispatcher to resubmit a task after a delay in milliseconds.
 */
package com.solmetro.launcher.request;

import com.solmetro.launcher.net.request.RequestTask;

public class RetryRequestException extends Exception {

    private final RequestTask request;
    private final long delay;

    /**
     * Delay 0 means the retry is posted with no wait.
     */
    public RetryRequestException(RequestTask request) {
        this.request = request;
        this.delay = 0;
    }

    public RetryRequestException(RequestTask request, long delay) {
        this.request = request;
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public RequestTask getRequest() {
        return request;
    }
}
