/*
 * Package-private aliases that forward to AnalyticsStorage: the pre-unlock manager is new on each
 * call, and the settings store is the single shared one.
 */
package com.garrobex.analytics.analyticsengine;

import com.garrobex.analytics.analyticsengine.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.solmetro.gd.uujqz.efljv;

/**
 * The same stores as AnalyticsStorage, under the names GdAnalyticsReceiver uses.
 */
class StorageProvider {
    static BISPreUnlockStorageManager getPreUnlockStorage() {
        return AnalyticsStorage.getInstance();
    }

    static efljv getSettingsStore() {
        return AnalyticsStorage.getSettings();
    }
}
