package com.artifex.sonui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.artifex.sonui.editor.SOPersistentStorage;
import com.solmetro.gd.GDAndroid;

import java.util.Map;

/**
 * An implementation of SOPersistentStorage which is
 * used to save, retrieve and delete data from the Good Dynamics store.
 */
public class BBDPersistentStorage implements SOPersistentStorage {

    /* (non-Javadoc)
     * @see com.artifex.sonui.editor.SOPersistentStorage#getStorageObject(android.content.Context, java.lang.String)
     */
    @Override
    public Object getStorageObject( Context context, String prefName ) {
        // Each method checks authorisation first; when not authorised, reads return null, or an
        // empty string rather than defaultValue for a single string, and writes and removals are
        // dropped with only a debug log.
        if ( AuthStateListener.getInstance().isAuthorized() == false ) {
            Log.d("SOBBDPersistentStorage", "getStorageObject: Not Authorized");
            return null;
        }
        // The other methods cast their store argument back to SharedPreferences, so only objects
        // returned here should be passed to them.
        return GDAndroid.getInstance().getGDSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /* (non-Javadoc)
     * @see com.artifex.sonui.editor.SOPersistentStorage#getAllStringPreferences(java.lang.Object)
     */
    @Override
    public Map<String, ?> getAllStringPreferences(Object store ) {
        if ( AuthStateListener.getInstance().isAuthorized() == false ) {
            Log.d("SOBBDPersistentStorage", "getAllStringPreferences: Not Authorized");
            return null;
        }
        SharedPreferences preferences = (SharedPreferences)store;
        Map<String,?> ret = null;
        // A null store yields null, not an empty map.
        if ( preferences != null ) {
            ret = preferences.getAll();
        }

        return ret;
    }

    @Override
    public String getStringPreference(Object store, String key, String defaultValue ) {
        if ( AuthStateListener.getInstance().isAuthorized() == false ) {
            Log.d("SOBBDPersistentStorage", "getStringPreference: Not Authorized");
            return "";
        }
        SharedPreferences preferences = (SharedPreferences)store;
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setStringPreference(Object store, String key, String value) {
        if ( AuthStateListener.getInstance().isAuthorized() == false ) {
            Log.d("SOBBDPersistentStorage", "setStringPreference: Not Authorized");
            return;
        }
        SharedPreferences preferences = (SharedPreferences)store;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning; its result is not checked here.
        editor.commit();
    }

    @Override
    public void removePreference(Object store, String key) {
        if ( AuthStateListener.getInstance().isAuthorized() == false ) {
            Log.d("SOBBDPersistentStorage", "removePreference: Not Authorized");
            return;
        }
        SharedPreferences preferences = (SharedPreferences)store;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
