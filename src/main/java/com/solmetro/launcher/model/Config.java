/*
 * Holds a named configuration of boolean flags and string values, each a map keyed by name, passed
 * in and returned as given.
 */
package com.solmetro.launcher.model;

import java.util.Collections;
import java.util.Map;

public class Config {

    /**
     * Shared instance with no name and empty immutable maps.
     */
    public static final Config EMPTY = new Config(null, Collections.emptyMap(), Collections.emptyMap());

    public Config(String name, Map<String, Boolean> flags, Map<String, String> values)
    {
        this.flags = flags;
        this.values = values;
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public Map<String, String> getValues()
    {
        return values;
    }

    public Map<String, Boolean> getFlags()
    {
        return flags;
    }

    private final Map<String, String> values;

    private final Map<String, Boolean> flags;

    private final String name;
}
