/*
 * Wraps one private preferences file that holds boolean flags.
 */
package com.garrobex.analytics.analyticsengine.SIS.BISPreUnlockStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Booleans kept in plain app storage, so they can be read before the container is unlocked.
 * A missing key reads as false.
 */
public class BISPreUnlockStorageManager {
    private final SharedPreferences prefs;

    public BISPreUnlockStorageManager(Context context) {
        prefs = context.getSharedPreferences("bis_pre_unlock", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes synchronously, so the flag is on disk before this method returns.
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Tells a stored false apart from a key that was never written, which getBoolean cannot do.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
