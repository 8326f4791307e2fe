/*
 * Talks to the presence server through CertificateHttpClient. A POST to /presence/subscriptions
 * registers the current contact under a process-wide notify id, and GETs on
 * /presence/subscriptions/{notifyId}?sequence=N fetch updates. Opening the SinglePushChannel
 * supplies the token sent in request headers and triggers the first subscription. Every server
 * answer comes back through onResponse and is handed to PresenceManager. One Handler carries both
 * the delayed poll and the delayed disconnect, and the subscribed flag gates all polling.
 */
package com.solmetro.launcher.presence;

import android.os.Build;
import android.os.Handler;

import com.solmetro.gd.GDAndroid;
import com.solmetro.launcher.model.Contact;
import com.solmetro.launcher.model.ContactBatch;
import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.push.PushChannelCallback;
import com.solmetro.launcher.push.SinglePushChannel;
import com.solmetro.launcher.util.LauncherLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks presence for one contact at a time. It subscribes once per contact, then polls with the
 * last sequence, re-arms the poll from the server's expiry, and polls at once on every push channel
 * message.
 */
public class PresenceService implements ResponseCallback, PushChannelCallback {

    /**
     * Target of every request; PresenceManager also checks this id for server availability.
     */
    static final String PRESENCE_SERVER_ID = "com.solmetro.gdservice.enterprise.presence";
    private static final String PRESENCE_PROTOCOL_VERSION = "1.0.0";
    /**
     * Sixty seconds, used after a failed response or a token error; schedulePollAfter shortens it
     * to 50.
     */
    private static final long retryDelaySeconds = TimeUnit.MINUTES.toSeconds(1);
    private final RequestQueue<Response> responseChannel;
    private SinglePushChannel pushChannel;
    /**
     * Static, so every instance in the process sends the same id; only the first constructor
     * builds it.
     */
    private static String notifyId;
    private String gnpToken;
    private String subscribedContact;
    /**
     * -1 means no sequence yet; it is reset whenever a new push channel is opened.
     */
    protected long sequence = -1L;
    private boolean subscribed = false;
    private Handler handler = new Handler();

    /**
     * Kept in a field so removeCallbacks can find the same runnable.
     */
    final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            disconnectPushChannel();
        }
    };

    PresenceService() {
        if (notifyId == null) {
            // Random high 64 bits, model and manufacturer joined by underscores, URL-encoded
            // because the id goes into the poll path.
            String rawNotifyId = UUID.randomUUID().getMostSignificantBits() + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
            try {
                notifyId = URLEncoder.encode(rawNotifyId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Fallback without the device fields; a long's digits and sign need no encoding.
                notifyId = String.valueOf(UUID.randomUUID().getMostSignificantBits());
            }
        }
        // Response queue with capacity three and a filter that accepts every response.
        QueueBuilder<Response> builder = QueueFactory.newBuilder();
        builder.setCapacity(3);
        builder.setFilter(new Priority<Response>() {
            @Override
            public boolean accept(Response response) {
                return true;
            }
        });
        responseChannel = builder.build();
    }

    private void disconnectPushChannel() {
        // The null check makes repeat calls harmless, and clearing the field lets the next
        // updateSubscription open a new channel.
        if (pushChannel != null) {
            LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "Disconnecting Pushchannel ..");
            pushChannel.disconnect();
            pushChannel = null;
        }
    }

    private void requestPresenceSubscription() {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "requestPresenceSubscription");
        JSONObject request = new JSONObject();
        try {
            JSONArray contacts = new JSONArray();
            // Only the single current contact is subscribed; any earlier contact is not listed.
            contacts.put(this.subscribedContact);
            // json object input params
            // userId , notifyId, contacts
            request.put("userid", (String) GDAndroid.getInstance().getApplicationConfig().get("userId"));
            request.put("notify", notifyId);
            request.put("contacts", contacts);
        } catch (JSONException e) {
            LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "JSONException occured when updating presence subscription.");
        }
        // The headers carry the push token when one is known.
        Request req = Request.post(PRESENCE_SERVER_ID, "/presence/subscriptions",
                createRequestHeaders(), new MessageBody(ContentType.JSON, request));
        // send post request; onResponse callback will be called when result is back
        CertificateHttpClient.getInstance().send(req, responseChannel, this);
    }

    @Override
    public void onResponse(Response response, Request request) {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "onResponse");
        // A failed response clears the cached presence, calls every listener with null and polls
        // again after the retry delay. A successful body is tried as IdLabel first and read as a
        // ContactBatch only when that parse gives null.
        if (response.isSuccessful()) {
            // check to see if we received a problem; response would be IdLabel
            IdLabel error = response.parseBody(IdLabel.class);
            // Any body that parses as IdLabel is treated as a server error and never read as a
            // batch.
            if (error != null) {
                processPresenceError(error.getId());
                return;
            }
            ContactBatch batch = response.parseBody(ContactBatch.class);
            // With a null batch no new poll is armed here.
            if (batch != null) {
                processPresenceResponse(batch.getSequence(), batch.getExpiry(), batch.getContacts());
            }
        } else {
            LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "Fail response. Clearing presence data..");
            // This calls listeners synchronously on this callback's thread.
            PresenceManager.getInstance().clearPresence();
            schedulePollAfter(retryDelaySeconds);
        }
    }

    private void processPresenceResponse(long sequence, long expiresInSeconds, Collection<Contact> messages) {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "processPresenceResponse");
        // update sequence number for next request
        this.sequence = sequence;
        // The poll is rearmed from the expiry even when the batch holds no contacts.
        schedulePollAfter(expiresInSeconds);
        for (Iterator<Contact> i = messages.iterator(); i.hasNext(); ) {
            Contact msg = i.next();
            if (msg.hasNoError()) { // no error
                PresenceManager.getInstance().handleMessage(msg);
            } else {
                // Entries with an error are dropped without notifying anyone.
                i.remove();
            }
        }
    }

    private void processPresenceError(int errorCode) {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "processPresenceError");
        // For any other code nothing is scheduled, so polling waits for a push message or a new
        // subscription.
        switch (errorCode) {
            case 2001: // subscription not found
                LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "Error presence server subscription not found, request presence subscription");
                // Resubscribes with the current token; the answer comes back through onResponse.
                requestPresenceSubscription();
                break;
            case 3002: // gnp token failure
                LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "Error presence server gnp token failure, disconnect push channel");
                // The retry poll is armed before the channel is dropped. gnpToken is not cleared,
                // so that poll still sends the old token until the next updateSubscription
                // reconnects and reads a new one.
                schedulePollAfter(retryDelaySeconds);
                disconnectPushChannel();
                break;
        }
    }

    /**
     * Called from PresenceManager.removeListener while presence is not enabled.
     */
    void scheduleDisconnect() {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "shutdown Presence update");
        // Clearing the flag stops both schedulePollAfter and pollPresenceSubscription.
        subscribed = false;

        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "schedule push channel disconnect timer  ..");
        // Removing the task first keeps a single pending disconnect, so a second call restarts the
        // three-minute timer.
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, TimeUnit.MINUTES.toMillis(3));
    }

    void updateSubscription(String contactId) {
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "updateSubscription for " + LauncherLog.describe(contactId));
        // contactId must be non-null, since equals is called on it. Example: for A with no
        // channel, the channel connects and nothing else runs. For A again after a batch set
        // sequence 5, it polls at once. For B, it subscribes and does not poll.
        boolean sameContact = contactId.equals(subscribedContact);
        subscribedContact = contactId;
        subscribed = true;
        // connect push channel if not connected yet
        if (pushChannel == null) {
            // A new channel resets the token and sequence; the subscription request then waits for
            // onConnected.
            LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "setPresencePushChannel");
            gnpToken = null;
            sequence = -1L;
            pushChannel = new SinglePushChannel("com.garrobex.launcher.pushchannel.presence", this);
            pushChannel.connect();
        } else if (sequence == -1L || !sameContact) {
            // The channel exists but there is no sequence yet, or the contact changed, so the
            // server must register the contact again.
            requestPresenceSubscription();
        }
        // With a known sequence, the poll runs immediately for the same contact; another contact
        // is subscribed above instead.
        if (sequence != -1L && sameContact) {
            pollPresenceSubscription();
        }
    }

    private void schedulePollAfter(long seconds) {
        // After scheduleDisconnect no poll is armed, so the pending disconnect stays.
        if (!subscribed)
            return;
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "schedulePollPresenceAfter time:" + seconds);
        // The delay is shortened: 300 becomes 240, 60 becomes 50, and 20 stays 20.
        if (seconds >= 120L) {
            seconds -= 60L;
        } else if (seconds >= 30L) {
            seconds -= 10L;
        }
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "schedule update (in seconds) after  " + seconds);

        // This drops every pending runnable on the shared handler, including a scheduled
        // disconnectTask. Arming a poll after a resubscribe therefore cancels a pending disconnect.
        handler.removeCallbacksAndMessages(null);
        // At most one poll runnable is pending, because the line above removed the others.
        handler.postDelayed(new Runnable() {
            public void run() {
                pollPresenceSubscription();
            }
        }, TimeUnit.SECONDS.toMillis(seconds));
    }

    private void pollPresenceSubscription() {
        // This also blocks direct polls from push messages and from updateSubscription after
        // scheduleDisconnect.
        if (!subscribed)
            return;

        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "pollPresenceSubscription");
        Request.HeaderBuilder headers = createRequestHeaders();
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "pollPresenceSubscription notifyId:" + notifyId);
        // The sequence is sent as is, including -1 before any batch; notifyId is already
        // URL-encoded.
        Request req = Request.get(PRESENCE_SERVER_ID, String.format("/presence/subscriptions/%s?sequence=%d", notifyId, sequence), headers);
        CertificateHttpClient.getInstance().send(req, responseChannel, this);
    }

    /**
     * Headers are built fresh for each request, so a token obtained later is picked up.
     */
    private Request.HeaderBuilder createRequestHeaders() {
        Request.HeaderBuilder headers = new Request.HeaderBuilder();
        if (gnpToken != null) {
            headers.add("X-Good-GNP-Token", gnpToken);
        } else {
            LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "Token is missing");
        }
        // The protocol version header goes on every request, with or without a token.
        headers.add("x-good-presence-version", PRESENCE_PROTOCOL_VERSION);
        return headers;
    }

    //
    //  For PushChannel implementation
    //

    @Override
    public void onConnected() {
        // Callbacks that arrive after disconnectPushChannel nulled the field are ignored.
        if (pushChannel == null) {
            LauncherLog.debugWithTag(this, PresenceManager.LOG_TAG, "onChannelOpen: mPresencePushChannel = null");
            return;
        }
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "onChannelOpen");

        // retrieve the gnp token used in the request headers
        gnpToken = pushChannel.getToken();
        requestPresenceSubscription();
    }

    @Override
    public void onMessageReceived() {
        if (pushChannel == null) {
            LauncherLog.debugWithTag(this, PresenceManager.LOG_TAG, "onChannelMessage: mPresencePushChannel = null");
            return;
        }
        LauncherLog.infoWithTag(this, PresenceManager.LOG_TAG, "onChannelMessage");

        // The push message itself carries no data; the poll fetches changes after the stored
        // sequence.
        pollPresenceSubscription();
    }


}
