/*
 * Holds the personalization state in memory as an immutable StorageState made of a local marker, a
 * sync marker and an item ordering. The state is loaded from ConfigStore when the object is built,
 * and each change replaces the whole snapshot. saveMarker and reset always persist, while
 * saveOrdering persists only when asked. A null local marker means the default ordering is in use.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.model.Item;

import java.util.Collections;
import java.util.List;

public class OrderingStorage {
    private StorageState state = ConfigStore.getPersonalization();

    void saveMarker(String marker) {
        // Keeps the local marker and ordering and replaces only the sync marker.
        state = new StorageState(state.localMarker, marker, state.ordering);
        ConfigStore.savePersonalization(state);
    }

    void saveOrdering(List<Item> ordering, String marker, String syncMarker, boolean sync) {
        state = new StorageState(marker, syncMarker, ordering);
        // With sync false, the new state lives only in memory until a later save persists it.
        if (sync) {
            ConfigStore.savePersonalization(state);
        }
    }

    public List<Item> getOrdering() {
        return state.ordering;
    }

    String getLocalMarker() {
        return state.localMarker;
    }

    String getSyncMarker() {
        return state.syncMarker;
    }

    void reset() {
        state = new StorageState(null, null, Collections.<Item>emptyList());
        ConfigStore.clearPersonalization();
    }

    boolean isDefault() {
        return state.localMarker == null;
    }

    public static class StorageState {
        public final String localMarker;
        public final String syncMarker;
        public final List<Item> ordering;

        public StorageState(String localMarker, String syncMarker, List<Item> ordering) {
            this.localMarker = localMarker;
            this.syncMarker = syncMarker;
            // Callers get a read-only view, which still reflects later changes to the list that
            // was passed in.
            this.ordering = Collections.unmodifiableList(ordering);
        }
    }
}
