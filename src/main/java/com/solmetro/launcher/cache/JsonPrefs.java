/*
 * Holds key/value data in one JSONObject guarded by this instance's lock, with typed getters that
 * fall back to a default or null and puts that report success as a boolean. Removal stores
 * JSONObject.NULL instead of deleting, so removed keys still appear, as null, in toJsonString
 * output. getMap turns a stored object back into a HashMap through a Converter looked up by the
 * requested value class in a static table. Each converter coerces loosely typed JSON values and
 * returns null for what it can't read.
 */
package com.solmetro.launcher.cache;

import com.solmetro.launcher.net.CachedServerEntry;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation of the Preferences interface that is backed with a JSONObject. This implementation does not persist changes and behaves as a model
 * object.
 */
public class JsonPrefs implements Preferences
{

    /**
     * Both null data and text that isn't a JSON object yield an empty store, so a corrupt source
     * never stops construction.
     */
    public JsonPrefs(String data)
    {
        synchronized (this)
        {
            if (data == null)
            {
                json = new JSONObject();
            }
            else
            {
                try
                {
                    json = new JSONObject(data);
                }
                catch (JSONException e)
                {
                    json = new JSONObject();
                }
            }
        }
    }

    public JsonPrefs()
    {
        json = new JSONObject();
    }

    /**
     * Returns null, not an empty set, when the key is missing, removed or not an array, or when
     * any element can't be read as an int; one bad element discards the whole set.
     */
    @Override
    public synchronized HashSet<Integer> getIntegerSet(String key)
    {
        try
        {
            final JSONArray array = json.getJSONArray(key);
            final HashSet<Integer> set = new HashSet<>(array.length());
            for (int i = 0, n = array.length(); i < n; i++)
            {
                set.add(array.getInt(i));
            }
            return set;
        }
        catch (JSONException e)
        {
            return null;
        }
    }


    @Override
    public synchronized String getString(String key, String defaultValue)
    {
        // isNull also holds for a missing key, so both absent and removed keys return the default.
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    /**
     * Keys removed through remove still show here with a null value, because they are overwritten
     * rather than deleted.
     */
    @Override
    public synchronized String toJsonString()
    {
        return json.toString();
    }

    /**
     * A removed key holds JSONObject.NULL, which is not a boolean, so it yields the default.
     */
    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue)
    {
        return json.optBoolean(key, defaultValue);
    }

    /**
     * Returns a JSONObject at the specified key
     *
     * @param key the key
     * @return the JSONOBject
     */
    @Override
    public synchronized JSONObject getJsonObject(String key)
    {
        // Gives null when the key is missing, removed or holds something other than an object.
        return json.optJSONObject(key);
    }

    /**
     * Converts a Map to a JSONObject and stores it at key
     *
     * @param key The key
     * @param map The map
     */
    @Override
    public synchronized <V extends Serializable> boolean putMap(String key, Map<String, V> map)
    {
        // success turns true only after put returns, so a failure keeps the previous value and
        // reports false.
        boolean success = false;
        try
        {
            json.put(key, toJsonObject(map));
            success = true;
        }
        catch (JSONException e)
        {
            // ignored
        }
        return success;
    }

    @Override
    public synchronized boolean putList(String key, Collection collection)
    {
        boolean success = false;
        try
        {
            // The collection is wrapped element by element into a new JSONArray at put time.
            json.put(key, new JSONArray(collection));
            success = true;
        }
        catch (JSONException e)
        {
            // ignored
        }
        return success;
    }

    /**
     * Returns a Map converted from the JSONObject stored at key
     *
     * @param key        The key
     * @param valueClass The value class
     * @param <V>        The generic type
     * @return The result Map
     */
    @Override
    public synchronized <V extends Serializable> HashMap<String, V> getMap(String key, Class<V> valueClass)
    {
        try
        {
            // Gives null when the key is missing or not an object. Values the converter can't read
            // become null entries instead of being dropped: with Integer.class,
            // {"a":"7.9","b":"x"} gives {a=7, b=null}.
            return convertMap(json.getJSONObject(key), toConverter(valueClass));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    @Override
    public synchronized int getInt(String key, int defaultValue)
    {
        return json.optInt(key, defaultValue);
    }

    @Override
    public synchronized long getLong(String key, long defaultValue)
    {
        return json.optLong(key, defaultValue);
    }

    @Override
    public synchronized float getFloat(String key, float defaultValue)
    {
        // The default is widened to double for optDouble and the result narrowed back, so large or
        // precise doubles lose precision.
        return (float) json.optDouble(key, defaultValue);
    }

    @Override
    public synchronized boolean remove(String key)
    {

        // Overwrites with JSONObject.NULL rather than deleting, so the key stays present; this
        // returns true even when the key never existed.
        try
        {
            json.put(key, JSONObject.NULL);
            return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends Serializable> boolean putObject(String key, T object)
    {
        try
        {
            // The object is stored as given and turned into text only when toJsonString runs.
            json.put(key, object);
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    @Override
    public synchronized boolean putJsonObject(String key, JSONObject object)
    {
        boolean success = false;
        try
        {
            json.put(key, object);
            success = true;
        }
        catch (final JSONException e)
        {
            // ignored
        }
        return success;
    }

    /**
     * Every key is converted, including removed ones, whose JSONObject.NULL value reaches the
     * converter: StringConverter turns it into the text "null", while the other converters give
     * null.
     */
    private static <V extends Serializable> HashMap<String, V> convertMap(JSONObject json, Converter<V> converter)
    {
        final HashMap<String, V> map = new HashMap<>();
        for (@SuppressWarnings("unchecked") final Iterator<String> keys = json.keys(); keys.hasNext(); )
        {
            final String key = keys.next();
            map.put(key, converter.convert(json.opt(key)));
        }
        return map;
    }

    private static <V extends Serializable> JSONObject toJsonObject(Map<String, V> map) throws JSONException
    {
        final JSONObject json = new JSONObject();
        // One failing entry fails the whole conversion, so putMap stores nothing and reports false.
        for (final Map.Entry<String, V> entry : map.entrySet())
        {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * Lookup is by exact class, so only the six classes registered in the static block have a
     * converter.
     */
    @SuppressWarnings("unchecked")
    private static <V extends Serializable> Converter<V> toConverter(Class<V> valueClass)
    {
        return (Converter<V>) converters.get(valueClass);
    }

    private JSONObject json;

    /**
     * Turns one raw JSON value into the requested type, or null when it can't.
     */
    private interface Converter<T extends Serializable>
    {
        T convert(Object object);
    }

    /**
     * Only string values are decoded with CachedServerEntry.fromJson; anything else, including a
     * nested object, gives null.
     */
    private static class CustomConverter implements Converter<CachedServerEntry>
    {
        @Override
        public CachedServerEntry convert(Object object)
        {
            if (object instanceof String)
            {
                return CachedServerEntry.fromJson((String) object);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * "TRUE" or "false" in any case are accepted; other strings and numbers give null.
     */
    private static class BooleanConverter implements Converter<Boolean>
    {
        @Override
        public Boolean convert(Object object)
        {
            if (object instanceof Boolean)
            {
                return (Boolean) object;
            }
            else if (object instanceof String)
            {
                final String string = (String) object;
                if ("true".equalsIgnoreCase(string))
                {
                    return true;
                }
                else if ("false".equalsIgnoreCase(string))
                {
                    return false;
                }
            }
            return null;
        }
    }

    /**
     * Other numbers are narrowed with intValue, and strings are parsed as double then cast,
     * truncating toward zero: "-2.7" gives -2, and "3e9" saturates to 2147483647.
     */
    private static class IntegerConverter implements Converter<Integer>
    {
        @Override
        public Integer convert(Object object)
        {
            if (object instanceof Integer)
            {
                return (Integer) object;
            }
            else if (object instanceof Number)
            {
                return ((Number) object).intValue();
            }
            else if (object instanceof String)
            {
                try
                {
                    return (int) Double.parseDouble((String) object);
                }
                catch (final NumberFormatException e)
                {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Strings are parsed as double then cast, so "1.5e3" gives 1500 and fractions are truncated.
     */
    private static class LongConverter implements Converter<Long>
    {
        @Override
        public Long convert(Object object)
        {
            if (object instanceof Long)
            {
                return (Long) object;
            }
            else if (object instanceof Number)
            {
                return ((Number) object).longValue();
            }
            else if (object instanceof String)
            {
                try
                {
                    return (long) Double.parseDouble((String) object);
                }
                catch (final NumberFormatException e)
                {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Double.valueOf also accepts forms such as "1e3" and "NaN".
     */
    private static class DoubleConverter implements Converter<Double>
    {
        @Override
        public Double convert(Object object)
        {
            if (object instanceof Double)
            {
                return (Double) object;
            }
            else if (object instanceof Number)
            {
                return ((Number) object).doubleValue();
            }
            else if (object instanceof String)
            {
                try
                {
                    return Double.valueOf((String) object);
                }
                catch (final NumberFormatException e)
                {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Any non-null value is turned into text with String.valueOf, so 42 gives "42".
     */
    private static class StringConverter implements Converter<String>
    {
        @Override
        public String convert(Object object)
        {
            if (object instanceof String)
            {
                return (String) object;
            }
            else if (object != null)
            {
                return String.valueOf(object);
            }
            else
            {
                return null;
            }

        }
    }

    /**
     * Filled once in the static block when the class loads; getMap only reads it.
     */
    private static Map<Class<?>, Converter<?>> converters;

    static
    {
        converters = new HashMap<>();
        converters.put(Boolean.class, new BooleanConverter());
        converters.put(Integer.class, new IntegerConverter());
        converters.put(Long.class, new LongConverter());
        converters.put(Double.class, new DoubleConverter());
        converters.put(String.class, new StringConverter());
        converters.put(CachedServerEntry.class, new CustomConverter());
    }
}
