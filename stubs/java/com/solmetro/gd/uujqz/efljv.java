// Stand-in for the secure-container SDK internal com.solmetro.gd.uujqz.efljv: the persistent settings store
// (SharedPreferences "gd_settings_store"); every instance is the same store, also read as a KeyValueStore.
package com.solmetro.gd.uujqz;

import android.content.SharedPreferences;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.storage.KeyValueStore;

public class efljv implements KeyValueStore {
    private SharedPreferences prefs() {
        return GDAndroid.getInstance().context().getSharedPreferences("gd_settings_store", 0);
    }

    public String getString(String key) { return eahy(key); }

    public String eahy(String key) { return prefs().getString(key, null); }

    public void eahy(String key, String value) { prefs().edit().putString(key, value).commit(); }

    public boolean jcf(String key) { return prefs().getBoolean(key, false); }

    public void eahy(String key, boolean value) { prefs().edit().putBoolean(key, value).commit(); }
}
