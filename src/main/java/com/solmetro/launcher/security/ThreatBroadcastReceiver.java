package com.solmetro.launcher.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that listens to BIS security status changes from BIS SDK
 */
final class ThreatBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Every intent is forwarded; the action and extras are checked in handleBroadcast.
        AnalyticsStatusSource.handleBroadcast(intent);
    }
}
