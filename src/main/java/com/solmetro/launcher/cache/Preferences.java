/*
 * Declares a key/value store with typed getters that take a default or return null, and puts and
 * remove that report success as a boolean; JsonPrefs keeps it in memory and FilePrefs adds saving
 * to a file.
 */
package com.solmetro.launcher.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * An interface for storing key/value data
 */
public interface Preferences
{

    HashSet<Integer> getIntegerSet(String key);

    /**
     * Gives the whole store as JSON text; FilePrefs writes this to its file.
     */
    String toJsonString();

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    JSONObject getJsonObject(String key);

    <V extends Serializable> boolean putMap(String key, Map<String, V> map);

    boolean putList(String key, Collection collection);

    <V extends Serializable> HashMap<String, V> getMap(String key, Class<V> valueClass);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    @SuppressWarnings({"SameParameterValue"})
    float getFloat(String key, float defaultValue);

    /**
     * Returns whether the removal was applied.
     */
    boolean remove(String key);

    <T extends Serializable> boolean putObject(String key, T object);

    boolean putJsonObject(String key, JSONObject object);
}
