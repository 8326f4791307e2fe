/*
 * Receives a finished response together with the request that produced it.
 */
package com.solmetro.launcher.net.response;

import com.solmetro.launcher.net.request.Request;

public interface ResponseCallback {
    void onResponse(Response response, Request request);
}
