/*
 * Static entry points that forward unchanged to AnalyticsApi. One registers a receiver with its
 * filter; the others read the threat level, whether SIS is enabled and the threat details. No
 * state or checks are added here.
 */
package com.garrobex.analytics.analyticsengine;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import org.json.JSONObject;

/**
 * The short name under which the launcher calls AnalyticsApi (BisStatusSourceFactory loads it by name).
 */
public final class a {
    private a() {
    }

    public static void h(BroadcastReceiver receiver, IntentFilter filter) {
        AnalyticsApi.registerBisReceiver(receiver, filter);
    }

    public static String e() {
        return AnalyticsApi.getThreatLevel();
    }

    public static boolean f() {
        return AnalyticsApi.isSisEnabled();
    }

    public static JSONObject d() {
        return AnalyticsApi.getThreatDetails();
    }
}
