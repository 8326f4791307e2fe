/*
 * Pairs a Request with the callback to notify and a retry policy, and holds the latest Response
 * between execution and delivery. Call setResponse before isRetryable or dispatch; otherwise both
 * the policy and the callback see null.
 */
package com.solmetro.launcher.net.request;

import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;

public class RequestTask {
    private final ResponseCallback callback;
    private final Request request;
    private Response response;
    private RequestQueue<Response> retryPolicy;

    public RequestTask(Request request, ResponseCallback callback, RequestQueue<Response> retryPolicy) {
        this.request = request;
        this.callback = callback;
        this.retryPolicy = retryPolicy;
    }

    /**
     * This passes the current response, which may be null if none was set, to the callback
     * together with its request.
     */
    public void dispatch() {
        callback.onResponse(response, request);
    }

    public Request getRequest() {
        return request;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * The decision is delegated to the queue's shouldRetry, given the response currently stored.
     */
    public boolean isRetryable() {
        return retryPolicy.shouldRetry(response);
    }

    public Response getResponse() {
        return response;
    }

    public RequestQueue<Response> getRetryPolicy() {
        return retryPolicy;
    }
}
