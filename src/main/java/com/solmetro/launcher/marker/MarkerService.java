/*
 * Keeps marker values in a supplied MarkerStore and hands out one handle per registered key. Each
 * handle writes and deletes its own key in the store, and is also kept as a weakly referenced
 * policy listener. When notifyServiceUpdated runs, each live handle reads its key back from the
 * store and pushes the value to its sink, which must be a PersonalizationService. Handles the
 * caller no longer references can be garbage collected, and they are dropped from the listener
 * list on the next notification.
 */
package com.solmetro.launcher.marker;

import com.solmetro.launcher.personalization.PersonalizationService;
import com.solmetro.launcher.policy.PolicyListener;
import com.solmetro.launcher.util.LauncherLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkerService implements MarkerSource {
    private final MarkerStore store;
    /**
     * Weak references mean this list does not keep handles alive; only whoever holds the returned
     * MarkerHandle does.
     */
    private final List<WeakReference<PolicyListener>> listeners = new ArrayList<>();

    private class MarkerServiceHandle implements MarkerHandle, PolicyListener {
        private final String marker;
        private final MarkerSink sink;
        private MarkerServiceHandle(String marker, MarkerSink sink) {
            this.marker = marker;
            this.sink = sink;
        }

        @Override
        public void update(String value) {
            LauncherLog.infoWithTag(MarkerService.class, TAG, "Update marker request for " + marker);
            store.putMarker(marker, value);
        }

        @Override
        public void remove() {
            LauncherLog.infoWithTag(MarkerService.class, TAG, "Remove marker request for " + marker);
            store.deleteMarker(marker);
        }

        /**
         * Passes the store's current value for this handle's key to the sink; the cast throws
         * ClassCastException unless the sink is a PersonalizationService.
         */
        @Override
        public void onPoliciesUpdated() {
            LauncherLog.infoWithTag(MarkerService.class, TAG, "Update marker for " + marker);
            ((PersonalizationService)sink).onMarkerReceived(store.getMarker(marker));
        }
    }

    public interface MarkerStore {
        String getMarker(String marker);
        void putMarker(String marker, String value);
        void deleteMarker(String marker);
    }

    public void notifyServiceUpdated() {
        LauncherLog.infoWithTag(MarkerService.class, TAG, "Notify service updated.");
        Iterator<WeakReference<PolicyListener>> iterator =  listeners.iterator();
        while (iterator.hasNext()) {
            PolicyListener listener = iterator.next().get();
            // Cleared references are removed through the iterator, so the list can change during
            // the walk without a ConcurrentModificationException.
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.onPoliciesUpdated();
        }
    }


    private static final String TAG = "Marker Service";

    public MarkerService(MarkerStore store) {
        this.store = store;
    }

    public MarkerHandle createService(String key, MarkerSink sink) {
        LauncherLog.infoWithTag(MarkerService.class, TAG, "Create service for " + key);

        MarkerServiceHandle handle = new MarkerServiceHandle(key, sink);
        // Only handles created before a notifyServiceUpdated call receive that notification.
        listeners.add(new WeakReference<PolicyListener>(handle));

        return handle;
    }
}
