/*
 * Turns system broadcasts and activity and memory callbacks into named analytics events on the
 * shared analytics instance. A counter of started activities tells when the app as a whole enters
 * or leaves the foreground. Screen on and off arrive as broadcasts, and activity creation and low
 * memory are recorded directly.
 */
package com.garrobex.analytics.analyticsengine;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Records application lifecycle, foreground and screen events through BlackberryAnalyticsCommon.
 */
public class ActionReceiver extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Number of started, not yet stopped activities; it is counted whether or not foreground
     * events are enabled, because the increment or decrement runs before the && test.
     */
    private int started;

    private static void record(String key) {
        BlackberryAnalyticsCommon.getInstance().recordEvent(key);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) record("screenOn");
        else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) record("screenOff");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0 to 1 step records "foreground". Starting A then B records it once; stopping A
        // and then B records "background" once, at B.
        if (started++ == 0 && BlackberryAnalyticsCommon.getInstance().isForegroundEvents()) record("foreground");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0 && BlackberryAnalyticsCommon.getInstance().isForegroundEvents()) record("background");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        record("activityCreated");
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        record("lowMemory");
    }
}
