/*
 * Handles system time-zone change broadcasts. When psj.wtlq().pmopa() returns true, it compares
 * the new default zone ID with the one stored in the analytics settings. Only when they differ, or
 * when none was stored, does it save the new ID and ask the shared analytics instance to flush
 * pending events.
 */
package com.garrobex.analytics.analyticsengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.gd.qddsx.psj;
import com.solmetro.gd.uujqz.efljv;

import java.util.TimeZone;

/**
 * Broadcast receiver for timezone change.
 */
public class TimezoneChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // check the intent object
        if (intent != null) {
            String action = intent.getAction();
            if (null != action) {
                if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    // When this returns false, the broadcast is ignored and the stored zone is
                    // left unchanged.
                    if (true == psj.wtlq().pmopa()) {
                        String timezone = TimeZone.getDefault().getID();
                        com.solmetro.gd.aqdzk.psj.pmopa(TimezoneChangeReceiver.class, "Timezone has been changed, Updated timezone is: " + timezone);
                        efljv settingsStore = AnalyticsStorage.getSettings();
                        String storedTimezone = settingsStore.eahy("timezone");
                        // Saving before flushing means a later broadcast carrying the same zone ID
                        // finds a match and causes no further flush.
                        if (storedTimezone == null || true != storedTimezone.equals(timezone)) {
                            settingsStore.eahy("timezone", timezone);
                            BlackberryAnalyticsCommon.getInstance().flushEvents();
                        }
                    }
                }
            }
        }
    }
}
