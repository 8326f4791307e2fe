/*
 * Downloads one customization icon per fetch call and reports each outcome to
 * CustomizationManager.onIconResponse. A failed request and an error body both produce null, and
 * otherwise the body is parsed as a Member. The request path's last segment appears in error logs,
 * and requests go through a queue that retries up to three times.
 */
package com.solmetro.launcher.customization;

import android.net.Uri;
import android.text.TextUtils;

import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.model.Member;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.LauncherLog;

/**
 * Fetches single icons and reports every result, errors included, to the listener
 */
public class IconFetcher implements ResponseCallback {
    private Listener listener;
    private RequestQueue queue;

    @Override
    public void onResponse(Response response, Request request) {
        if (!response.isSuccessful()) {
            String path = request.getPath();
            // Only the last path segment is logged; an empty path is logged as null.
            LauncherLog.errorWithTag(this, "Customization Service", "Icon fetch request failed for " + (TextUtils.isEmpty(path) ? null : Uri.parse(path).getLastPathSegment()));
            ((CustomizationManager)listener).onIconResponse(null);
            return;
        }

        // The body is checked for an error object first, and only when that yields null is it read
        // as the icon member.
        IdLabel errorResponse = response.parseBody(IdLabel.class);

        if (errorResponse != null) {
            String path = request.getPath();
            LauncherLog.errorWithTag(this, "Customization Service", "Icon fetch response contains error for " + (TextUtils.isEmpty(path) ? null : Uri.parse(path).getLastPathSegment()) + " : " + errorResponse);
            ((CustomizationManager)listener).onIconResponse(null);
        } else {
            Member icon = response.parseBody(Member.class);
            ((CustomizationManager)listener).onIconResponse(icon);
        }
    }

    public interface Listener {}

    public IconFetcher(Listener listener) {
        this.listener = listener;
        QueueBuilder<Response> builder = QueueFactory.newBuilder();
        builder.setRetries(3);
        builder.setPriority(Priority.DEFAULT);
        this.queue = builder.build();
    }

    public void fetch(String uri) {
        // The uri comes from the member list and is used as the request path against the
        // customization service, with no headers.
        Request request = Request.get("com.garrobex.gdservice.launcher-customization", uri, null);
        CertificateHttpClient.getInstance().send(request, queue, this);
    }
}
