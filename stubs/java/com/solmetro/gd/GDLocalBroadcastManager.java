// Stand-in for the secure-container SDK class com.solmetro.gd.GDLocalBroadcastManager (an in-process receiver registry).
package com.solmetro.gd;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class GDLocalBroadcastManager {
    private static final GDLocalBroadcastManager INSTANCE = new GDLocalBroadcastManager();
    private final Receivers receivers = new Receivers();

    public static GDLocalBroadcastManager getInstance() { return INSTANCE; }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) { receivers.register(receiver, filter); }

    public void unregisterReceiver(BroadcastReceiver receiver) { receivers.unregister(receiver); }

    public void sendBroadcast(Intent intent) { receivers.post(intent); }
}
