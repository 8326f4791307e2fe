/*
 * Asks the GeoUnblockManager singleton to enforce the geo unblock, but only once the entitlement
 * reports that the application has been unlocked at least once.
 */
package com.solmetro.gd.geounblock;

import com.garrobex.analytics.analyticsengine.DeviceEnvironment;
import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;
import com.solmetro.gd.geo.GeoUnblockManager;
import com.solmetro.gd.logging.Logger;

public class GeoUnblockEnforcer implements GeoUnblocker {

    public void enforce() {

        GdAnalyticsReceiver entitlement = (GdAnalyticsReceiver) DeviceEnvironment.getEntitlement();
        boolean isAuthorizedOnce = entitlement.isUnlockedOnce();
        // If it has not been unlocked yet, the method logs and returns without calling the
        // manager.
        if (true != isAuthorizedOnce) {
            Logger.log("zgfkv", "Cannot enforce Geo unblock since application is not authorized once.");
            return;
        }

        GeoUnblockManager.getInstance().enforceUnblock();
    }
}
