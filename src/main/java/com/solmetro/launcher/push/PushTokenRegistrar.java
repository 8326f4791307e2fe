/*
 * Owns one push channel and registers its token with WebAppsManager whenever the channel opens.
 * start creates the singleton and connects it. Each Open event then runs registerTask, which sends
 * the channel's current token. A server error of 500 or above stores registerTask as a pending
 * REGISTER_TOKEN action, and any other failure is only logged. runPendingActions later runs either
 * a queued reconnect or a queued registration and then empties the queue. Each incoming message
 * resets the stored web-apps request time to 0.
 */
package com.solmetro.launcher.push;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.push.SinglePushChannel.PushAction;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.webapps.WebAppsManager;

import java.net.HttpURLConnection;

public class PushTokenRegistrar implements PushChannelCallback {

    /**
     * Null until start is first called, so getInstance returns null before then.
     */
    private static PushTokenRegistrar instance;

    final Runnable registerTask = new Runnable() {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(Response response, Request request) {
                String message = null;
                if (response.isSuccessful()) {
                    message = "GNP Token successfully registered.";
                } else {
                    // Example: a 503 status is at least 500, so registration is queued for later.
                    // A 404 is below 500 and is only logged.
                    if (response.getHttpStatus() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        message = "GNP Registration failed due to server side error " + response.getHttpStatus()
                                + ". Moving registration to pending tasks.";
                        LauncherLog.infoWithTag(this, "Push Channel", message);
                        // Retrying is left to runPendingActions. Nothing re-runs registerTask by
                        // itself.
                        channel.getPendingActions().put(PushAction.REGISTER_TOKEN, registerTask);
                        return;
                    } else {
                        message = "GNP Token registration failed. HTTP Status " + response.getHttpStatus();
                    }
                }
                LauncherLog.infoWithTag(this, "Push Channel", message);
            }
        };


        @Override
        public void run() {
            // The token comes from the channel's last Open event, and it is null if the channel
            // has not opened yet.
            WebAppsManager.getInstance().registerGnpToken(channel.getToken(), callback);
        }
    };

    private SinglePushChannel channel;

    public PushTokenRegistrar() {
        channel = new SinglePushChannel("com.garrobex.launcher.pushchannel.uemappstore", this);
    }

    public static PushTokenRegistrar getInstance() {
        return instance;
    }

    public static void start() {
        // Later calls do nothing, so only one channel is ever created and connected this way.
        if (instance == null) {
            instance = new PushTokenRegistrar();
            instance.channel.connect();
        }
    }

    @Override
    public void onConnected() {
        registerTask.run();
    }

    @Override
    public void onMessageReceived() {
        // The message content is not used; any message only resets the stored time.
        ConfigStore.saveWebAppsLastReqTime(0L);
    }

    public void runPendingActions() {
        Runnable runnable;
        // CONNECT takes precedence. When both actions are queued, only the reconnect runs and the
        // registration is discarded by the clear below. Registration still happens, because the
        // next Open event calls onConnected, which runs registerTask again.
        if (channel.getPendingActions().containsKey(PushAction.CONNECT)) {
            runnable = channel.getPendingActions().get(PushAction.CONNECT);
            // A key can be present with a null runnable, so the value is checked before running.
            if (runnable != null) {
                runnable.run();
            }
        } else if (channel.getPendingActions().containsKey(PushAction.REGISTER_TOKEN)) {
            runnable = channel.getPendingActions().get(PushAction.REGISTER_TOKEN);
            if (runnable != null) {
                runnable.run();
            }
        }
        // Everything queued is dropped after the chosen action runs, whether or not that action
        // succeeded.
        channel.getPendingActions().clear();
    }
}
