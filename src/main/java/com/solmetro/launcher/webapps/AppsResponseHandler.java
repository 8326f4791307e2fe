/*
 * Forwards each reply to the web app list request to WebAppsManager.handleServerResponse. It
 * passes along the request that produced the reply, plus the manager and the callback captured
 * when the request was sent.
 */
package com.solmetro.launcher.webapps;

import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;

class AppsResponseHandler implements ResponseCallback {
    final WebAppsManager manager;

    final WebAppCallback listener;

    AppsResponseHandler(WebAppsManager manager, WebAppCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Response response, Request request) {
        WebAppsManager.handleServerResponse(manager, response, request, listener);
    }
}
