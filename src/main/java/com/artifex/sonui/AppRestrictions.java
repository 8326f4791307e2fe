/*
 * Maps the app's managed restrictions onto the shared options object returned by a_2.d(). The
 * constructor registers a receiver for ACTION_APPLICATION_RESTRICTIONS_CHANGED that re-applies the
 * bundle and then notifies the callback. applyRestrictions updates only the options whose keys it
 * finds in the bundle. Nothing is applied at construction, so callers must run applyRestrictions
 * themselves to get the initial values.
 */
package com.artifex.sonui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.util.Log;

import com.artifex.solib.ConfigOptions;

// MDM restrictions support
public class AppRestrictions
{
    private Context context;
    private CallbackInterface callback;
    private BroadcastReceiver restrictionsReceiver;
    private RestrictionsManager restrictionsManager;

    public AppRestrictions(Context context, CallbackInterface callback)
    {
        this.context = context;
        this.callback = callback;
        // Without the restrictions service no receiver is registered, and applyRestrictions will
        // only log.
        this.restrictionsManager =  (RestrictionsManager)context.getSystemService(Context.RESTRICTIONS_SERVICE);
        if (this.restrictionsManager == null)
        {
            Log.e("AppRestrictions", "Unable to access the restrictions service.");
            return;
        }
        IntentFilter restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);

        this.restrictionsReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                applyRestrictions();
                // Restrictions are applied before the callback hears of the change, and the
                // callback may be null.
                if (AppRestrictions.this.callback != null)
                    AppRestrictions.this.callback.onRestrictionsChanged();
            }
        };
        context.registerReceiver(this.restrictionsReceiver, restrictionsFilter);
    }

    public void applyRestrictions() {
        if (this.restrictionsManager == null) {
            Log.e("AppRestrictions", "applyRestrictions: mRestrictionsMgr == null");
            return;
        }
        Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();
        if (appRestrictions == null)
        {
            Log.e("AppRestrictions", "applyRestrictions: appRestrictions == null");
            return;
        }

        ConfigOptions options = com.artifex.solib.a_2.d();

        // ConfigOptions instructs...
        //      true    -- offer feature
        //      false   -- disable feature
        if (appRestrictions.containsKey("preventCopyPasteToOtherApps")) {
            // prevent keys are inverted: preventCopyPasteToOtherApps set to true passes false to
            // Q, Y and Z. A missing key leaves those options as they are.
            boolean enabled = !appRestrictions.getBoolean("preventCopyPasteToOtherApps");
            options.Q(enabled);
            options.Y(enabled);
            options.Z(enabled);
        }
        if (appRestrictions.containsKey("preventPasteFromOtherApps")) {
            boolean enabled = !appRestrictions.getBoolean("preventPasteFromOtherApps");
            options.P(enabled);
            options.U(enabled);
            options.b0(enabled);
        }
        if (appRestrictions.containsKey("preventPrinting")) {
            boolean enabled = !appRestrictions.getBoolean("preventPrinting");
            options.c0(enabled);
        }
        if (appRestrictions.containsKey("preventSecurePrinting")) {
            boolean enabled = !appRestrictions.getBoolean("preventSecurePrinting");
            options.h0(enabled);
        }
        if (appRestrictions.containsKey("preventNonRepudiationCertOnlyFilter")) {
            boolean enabled = !appRestrictions.getBoolean("preventNonRepudiationCertOnlyFilter");
            options.X(enabled);
        }
        if (appRestrictions.containsKey("requireUnlock")) {
            // Unlike the prevent keys, this value is passed through without inverting.
            boolean enabled = appRestrictions.getBoolean("requireUnlock");
            options.K(enabled);
        }

        if (appRestrictions.containsKey("unlockTimeout")) {
            // Read with getInt, so a value stored under another type yields 0.
            int timeout = appRestrictions.getInt("unlockTimeout");
            options.L(timeout);
        }
    }

    interface CallbackInterface
    {
        void onRestrictionsChanged();
    }
}
