// Part of the secure-container SDK stand-in: the in-process receiver registry behind GDAndroid.registerReceiver
// and GDLocalBroadcastManager (delivers matching intents on the main looper).
package com.solmetro.gd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Receivers {
    private final Map<BroadcastReceiver, IntentFilter> map = new LinkedHashMap<>();

    synchronized void register(BroadcastReceiver receiver, IntentFilter filter) { map.put(receiver, filter); }

    synchronized void unregister(BroadcastReceiver receiver) { map.remove(receiver); }

    synchronized void clear() { map.clear(); }

    void post(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> e : map.entrySet()) {
                if (e.getValue().hasAction(intent.getAction())) targets.add(e.getKey());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context c = GDAndroid.getInstance().context();
                for (BroadcastReceiver r : targets) {
                    synchronized (Receivers.this) {
                        if (!map.containsKey(r)) continue;
                    }
                    r.onReceive(c, intent);
                }
            }
        });
    }
}
