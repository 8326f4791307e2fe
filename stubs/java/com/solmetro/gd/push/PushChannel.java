// Stand-in for the secure-container SDK class com.solmetro.gd.push.PushChannel. The push service is not rebuilt:
// connect() opens the channel at once when push is available (setting "pushAvailable") and broadcasts an Open event
// with the token of the setting "pushToken" to the channel's filter (through GDAndroid.sendBroadcast);
// deliverEvent lets a start or test send Message, Close, Error or PingFail events.
package com.solmetro.gd.push;

import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.net.GDConnectivityManager;

import java.util.HashMap;
import java.util.Map;

public class PushChannel {
    private static final Map<String, PushChannelState> STATES = new HashMap<>();
    private final String name;

    public PushChannel(String channelName) { name = channelName; }

    public IntentFilter prepareIntentFilter() { return new IntentFilter(action(name)); }

    public void connect() {
        if (!GDConnectivityManager.getActiveNetworkInfo().isPushChannelAvailable()) return;
        deliverEvent(name, PushChannelEventType.Open, GDAndroid.getInstance().setting("pushToken", ""), 0);
    }

    public void disconnect() { setState(name, PushChannelState.Disconnected); }

    public PushChannelState getState() {
        synchronized (STATES) {
            PushChannelState s = STATES.get(name);
            return s == null ? PushChannelState.None : s;
        }
    }

    public static PushChannelEventType getEventType(Intent intent) {
        String e = intent.getStringExtra("event");
        return e == null ? PushChannelEventType.None : PushChannelEventType.valueOf(e);
    }

    public static String getToken(Intent intent) { return intent.getStringExtra("token"); }

    public static String getMessage(Intent intent) { return intent.getStringExtra("message"); }

    public static int getErrorCode(Intent intent, int fallback) { return intent.getIntExtra("errorCode", fallback); }

    public static int getPingFailCode(Intent intent, int fallback) { return intent.getIntExtra("pingFailCode", fallback); }

    // ---- driver calls for the start and tests ----

    /** Sends an event on a channel (posted): text is the token (Open, Close) or the message (Message). */
    public static void deliverEvent(String channelName, PushChannelEventType event, String text, int code) {
        Intent i = new Intent(action(channelName)).putExtra("event", event.name());
        switch (event) {
            case Open:
                setState(channelName, PushChannelState.Open);
                i.putExtra("token", text);
                break;
            case Close:
                setState(channelName, PushChannelState.Disconnected);
                i.putExtra("token", text);
                break;
            case Error:
                setState(channelName, PushChannelState.Error);
                i.putExtra("errorCode", code);
                break;
            case PingFail:
                i.putExtra("pingFailCode", code);
                break;
            default:
                i.putExtra("message", text);
        }
        GDAndroid.getInstance().sendBroadcast(i);
    }

    /** Forgets every channel's state (a fresh container). */
    public static void reset() {
        synchronized (STATES) { STATES.clear(); }
    }

    private static void setState(String channelName, PushChannelState state) {
        synchronized (STATES) { STATES.put(channelName, state); }
    }

    private static String action(String channelName) { return "com.solmetro.gd.push.EVENT." + channelName; }
}
