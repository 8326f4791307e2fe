/*
 * Events that SinglePushChannel reports to its owner: the channel opened, or a message arrived.
 */
package com.solmetro.launcher.push;

public interface PushChannelCallback {
    void onConnected();

    void onMessageReceived();
}
