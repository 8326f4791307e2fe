/*
 * Wraps a GD PushChannel for one app name and turns its broadcast events into callbacks and queued
 * reconnect work. Open stores the token and calls onConnected. Close and Error queue reconnectTask
 * under CONNECT, and Error also disconnects. PingFail disconnects without queueing, and Message
 * calls onMessageReceived. connect connects only when the network can carry push and the channel
 * is not already open. Otherwise it queues a reconnect after a short delay. The pending map is
 * drained by the owner, as PushTokenRegistrar.runPendingActions does.
 */
package com.solmetro.launcher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.net.GDConnectivityManager;
import com.solmetro.gd.push.PushChannel;
import com.solmetro.gd.push.PushChannelState;
import com.solmetro.launcher.util.LauncherLog;

import java.util.HashMap;

public class SinglePushChannel {

    /**
     * Keys of the pending map. CONNECT holds reconnectTask, and REGISTER_TOKEN holds a
     * registration runnable supplied by the owner.
     */
    enum PushAction {
        CONNECT,
        REGISTER_TOKEN
    }

    private PushChannel channel;
    private BroadcastReceiver receiver;
    private PushChannelCallback callback;
    /**
     * Null until the first Open event, and replaced on every later Open.
     */
    private String token;
    /**
     * The map is static, so every SinglePushChannel instance shares it. A put replaces any earlier
     * runnable under the same key, so at most one runnable is queued per action.
     */
    private static HashMap<PushAction, Runnable> pendingActions = new HashMap<PushAction, Runnable>();
    private String tag;


    public SinglePushChannel(String appName, PushChannelCallback callback) {
        tag = "Push Channel(" + appName + ")";
        LauncherLog.infoWithTag(this, tag, " SinglePushChannel");
        this.callback = callback;

        channel = new PushChannel(appName);

        final IntentFilter filter = channel.prepareIntentFilter();

        // The receiver is registered once, with the filter the channel prepared, and reacts to
        // events for the lifetime of this object.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (PushChannel.getEventType(intent)) {
                    case Open:
                        LauncherLog.infoWithTag(this, tag, " channel open");
                        token = PushChannel.getToken(intent);
                        callback.onConnected();
                        break;
                    // Close only queues a reconnect. It does not disconnect and does not reconnect
                    // right away.
                    case Close: {
                        LauncherLog.infoWithTag(this, tag, " channel close");
                        pendingActions.put(PushAction.CONNECT, reconnectTask);
                        break;
                    }
                    case Error: {
                        // The code is -1 when the intent carries no error code.
                        int code = PushChannel.getErrorCode(intent, -1);
                        LauncherLog.errorWithTag(this, tag, " channel error " + code);
                        disconnect();
                        pendingActions.put(PushAction.CONNECT, reconnectTask);
                        break;
                    }
                    case PingFail: {
                        int code = PushChannel.getPingFailCode(intent, -1);
                        LauncherLog.errorWithTag(this, tag, " channel ping fail " + code);
                        // Unlike Error, a ping failure disconnects without queueing a reconnect,
                        // so only a later connect call reopens the channel.
                        disconnect();
                        break;
                    }
                    case Message: {
                        LauncherLog.infoWithTag(this, tag, " channel message received");
                        callback.onMessageReceived();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        GDAndroid.getInstance().registerReceiver(receiver, filter);

    }

    public String getToken() {
        return token;
    }

    public void connect() {

        if (GDConnectivityManager.getActiveNetworkInfo().isPushChannelAvailable()) {
            // Skipping the call while the channel is Open stops repeated connects from reopening a
            // live channel.
            if (channel.getState() != PushChannelState.Open) {
                LauncherLog.infoWithTag(this, tag, " channel connect issued");
                channel.connect();
            }
        } else {
            // Handler() binds to the calling thread's Looper, so connect must run on a thread that
            // has one. The 5L is 5 milliseconds, because postDelayed takes milliseconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingActions.put(PushAction.CONNECT, reconnectTask);
                }
            }, 5L);
        }
    }

    public void disconnect() {
        if (channel != null) {
            LauncherLog.infoWithTag(this, tag, "Disconnecting Pushchannel & unregister event listener..");
            channel.disconnect();
        }
    }

    /**
     * Calls connect again, so the same checks apply. If push is still unavailable, the task queues
     * itself once more.
     */
    final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            SinglePushChannel.this.connect();
        }
    };

    /**
     * Returns the live shared map, so callers add to and clear the same entries the receiver
     * writes.
     */
    public final HashMap<PushAction, Runnable> getPendingActions() {
        return pendingActions;
    }
}
