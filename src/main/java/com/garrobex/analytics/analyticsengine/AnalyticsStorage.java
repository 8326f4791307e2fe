/*
 * Hands out the analytics stores.
 */
package com.garrobex.analytics.analyticsengine;

import com.garrobex.analytics.analyticsengine.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.solmetro.gd.storage.KeyValueStore;
import com.solmetro.gd.uujqz.efljv;

/**
 * The analytics stores: the pre-unlock flags and the settings store, which is also read as a
 * KeyValueStore. StorageProvider hands out the same objects.
 */
public class AnalyticsStorage {
    /**
     * One process-wide instance; getSettings and getStore return this same object under two types.
     */
    private static final efljv settings = new efljv();

    /**
     * Builds a new manager on every call, but each one reads the same preferences file, so they
     * share their data.
     */
    public static BISPreUnlockStorageManager getInstance() {
        return new BISPreUnlockStorageManager(BlackberryAnalyticsCommon.getInstance().getContext());
    }

    public static efljv getSettings() {
        return settings;
    }

    public static KeyValueStore getStore() {
        return settings;
    }
}
