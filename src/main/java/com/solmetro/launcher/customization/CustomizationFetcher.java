/*
 * Asks the customization service for the launcher customization data and passes the outcome to
 * CustomizationManager.onUpdateResponse. requestData sends one GET through a queue that retries up
 * to three times. onResponse passes null when the request failed or the body parses as an error
 * object, and otherwise passes the parsed member result.
 */
package com.solmetro.launcher.customization;

import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.model.MemberResult;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.LauncherLog;

public class CustomizationFetcher implements ResponseCallback {
    private final Callback callback;
    /**
     * Built once per fetcher with three retries and default priority; every request this fetcher
     * sends goes through it.
     */
    private final RequestQueue<Response> queue;

    public interface Callback {}

    public CustomizationFetcher(Callback callback) {
        this.callback = callback;
        QueueBuilder<Response> builder = QueueFactory.newBuilder();
        builder.setRetries(3);
        builder.setPriority(Priority.DEFAULT);
        this.queue = builder.build();
    }

    public void requestData() {
        LauncherLog.infoWithTag(this, "Customization Service", "Send Customization service request");
        // No headers are added here; the device type is fixed in the query string.
        Request request = Request.get("com.garrobex.gdservice.launcher-customization", "/api/getlauncherdata?deviceType=Android", new Request.HeaderBuilder());
        CertificateHttpClient.getInstance().send(request, queue, this);
    }

    @Override
    public void onResponse(Response response, Request request) {
        LauncherLog.infoWithTag(this, "Customization Service", "Customization service response received : " + response.isSuccessful());
        if (!response.isSuccessful()) {
            ((CustomizationManager)callback).onUpdateResponse(null);
            return;
        }
        // The body is first read as an error object; only when that yields null is it read as a
        // member result, so the manager gets either null or an update, never both.
        IdLabel errorResponse = response.parseBody(IdLabel.class);
        if(null != errorResponse) {
            LauncherLog.errorWithTag(this, "Customization Service", "Customization response contains error : " + errorResponse);
            ((CustomizationManager)callback).onUpdateResponse(null);
        }
        else {
            MemberResult update = response.parseBody(MemberResult.class);
            ((CustomizationManager)callback).onUpdateResponse(update);
        }
    }
}
