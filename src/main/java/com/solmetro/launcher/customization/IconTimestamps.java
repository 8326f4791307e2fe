/*
 * Maps each density to the timestamp of its stored icons. It is built from a name-keyed map that
 * ConfigStore keeps, and toNameMap produces the same form. Every put and remove writes the whole
 * map back through ConfigStore at once, so memory and stored state stay equal.
 */
package com.solmetro.launcher.customization;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.util.UiUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds timestamps for icons of each type
 */
public class IconTimestamps  {
    private final Map<UiUtils.Density, Long> timestamps = new HashMap<>();

    public IconTimestamps(Map<String, Long> data) {
        if (data != null) {
            for(Map.Entry<String, Long> meta : data.entrySet()) {
                UiUtils.Density density;
                try {
                    // Stored names are upper-cased before lookup, matching the enum names that
                    // toNameMap writes. A null or unknown name becomes UNKNOWN, so several such
                    // names collapse into one entry.
                    density = UiUtils.Density.valueOf(meta.getKey().toUpperCase());
                }
                catch (NullPointerException | IllegalArgumentException e) {
                    density = UiUtils.Density.UNKNOWN;
                }
                timestamps.put(density, meta.getValue());
            }
        }
    }

    public boolean isStale(UiUtils.Density key, Long timestamp){
        // A density is outdated when it is missing or its stored time is strictly older; an equal
        // timestamp counts as current, so the same icon is not downloaded again.
        return !timestamps.containsKey(key) || timestamps.get(key) < timestamp;
    }

    public void remove(UiUtils.Density density) {
        timestamps.remove(density);
        ConfigStore.saveIconCache(this);
    }

    public void put(UiUtils.Density density, Long timestamp) {
        timestamps.put(density, timestamp);
        ConfigStore.saveIconCache(this);
    }

    public boolean isEmpty(){
        return timestamps.isEmpty();
    }

    public boolean contains(UiUtils.Density density) {
        return timestamps.containsKey(density);
    }

    Set<UiUtils.Density> keys(){
        return timestamps.keySet();
    }

    public Map<String, Long> toNameMap(){
        Map<String, Long> map = new HashMap<>();
        for(Map.Entry<UiUtils.Density, Long> meta : timestamps.entrySet()){
            map.put(meta.getKey().name(), meta.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
