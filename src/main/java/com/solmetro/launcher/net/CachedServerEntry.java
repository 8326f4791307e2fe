/*
 * Pairs a server endpoint with the time it was cached and round-trips both through JSON for
 * persistence. An entry counts as expired 24 hours after that time.
 */
package com.solmetro.launcher.net;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedServerEntry implements Serializable {

    private ServerEndpoint server;
    private long timestamp;

    /**
     * Returns null when the input is not valid JSON. Missing fields take the opt defaults, and a
     * missing timestamp becomes 0, which makes the entry already expired.
     */
    public static CachedServerEntry fromJson(String input) {

        CachedServerEntry entry = null;

        try {
            final JSONObject object = new JSONObject(input);
            entry = new CachedServerEntry(
                    new ServerEndpoint(
                            object.optString("url"),
                            object.optInt("priority")
                    ),
                    object.optLong("timestamp", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    public String toJson() {

        // Starts from the endpoint's url and priority object and adds the timestamp, giving the
        // same three keys that fromJson reads.
        final JSONObject object = server.toJson();
        try {
            object.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    CachedServerEntry(ServerEndpoint server, long timestamp) {

        this.server = server;
        this.timestamp = timestamp;
    }

    boolean isExpired() {

        // toHours truncates, so an entry aged 23h59m is still fresh and one aged exactly 24h is
        // expired.
        return TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - timestamp) >= 24;
    }

    ServerEndpoint getServer() {
        return server;
    }
}
