/*
 * Tracks whether each of four fixed entitlements is enabled by asking GDAndroid for their
 * versions. requestEntitlements sends one request per entitlement and maps each returned request
 * id to its entitlement. The callback resolves the id, stores the new state, and notifies weakly
 * held listeners only when a state flips. All states start false, and the shared maps are guarded
 * by the instance lock, which is also held while listeners run.
 */
package com.solmetro.launcher.policy;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDEntitlementVersionsRequestCallback;
import com.solmetro.gd.GDVersion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Entitlements implements GDEntitlementVersionsRequestCallback {
    private List<WeakReference<Listener>> listeners = new ArrayList<>();
    private Map<String, Boolean> entitlementStates = new HashMap<String, Boolean>(){
        {
            put("com.garrobex.feature.appstore", false);
            put("com.garrobex.feature.validatebemscertificate", false);
            put("com.garrobex.protect", false);
            put("com.garrobex.protect.enterprise", false);
        }
    };
    /**
     * Maps a request id from GDAndroid to the entitlement it asked about. An entry is removed when
     * its answer arrives.
     */
    private Map<Integer, String> pendingRequests = new HashMap<>();

    public static void refreshEntitlements() {
        Entitlements.Holder.INSTANCE.requestEntitlements();
    }

    @Override
    public void onReceivedEntitlementVersions(int requestId, int result, List<GDVersion> entitlementVersions) {
        synchronized (this) {
            String entitlementId = pendingRequests.get(requestId);
            // Ids not issued by requestEntitlements, or already answered, are ignored.
            if (entitlementId == null) {
                return;
            }

            pendingRequests.remove(requestId);

            // Enabled only when the result code is 0 and at least one version came back. A 0
            // result with an empty list still counts as disabled.
            boolean entitlementEnabled = result == 0 && !entitlementVersions.isEmpty();
            // The previous value is never null here, because request ids only map to the four keys
            // seeded at construction.
            boolean previousEnabled = entitlementStates.put(entitlementId, entitlementEnabled);
            if (entitlementEnabled != previousEnabled) {
                synchronized (this) {
                    Iterator<WeakReference<Listener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        Listener listener = iterator.next().get();
                        if (listener == null) {
                            // Collected listeners are pruned here, during notification, rather
                            // than when they are added.
                            iterator.remove();
                        } else {
                            listener.onEntitlementChanged(entitlementId, entitlementEnabled);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy holder: INSTANCE is created on first use of getInstance or refreshEntitlements.
     */
    private static final class Holder {
        private static final Entitlements INSTANCE = new Entitlements();
    }

    public static Entitlements getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        this.listeners.add(new WeakReference<>(listener));
    }

    public synchronized boolean isEnabled(String entitlement) {
        return this.entitlementStates.get(entitlement);
    }

    public interface Listener {
        void onEntitlementChanged(String flagName, boolean enabled);
    }

    public synchronized void requestEntitlements() {
        pendingRequests.put(
                GDAndroid.getInstance().getEntitlementVersions("com.garrobex.feature.appstore", this),
                "com.garrobex.feature.appstore");
        pendingRequests.put(
                GDAndroid.getInstance().getEntitlementVersions("com.garrobex.feature.validatebemscertificate", this),
                "com.garrobex.feature.validatebemscertificate");
        pendingRequests.put(
                GDAndroid.getInstance().getEntitlementVersions("com.garrobex.protect", this),
                "com.garrobex.protect");
        pendingRequests.put(
                GDAndroid.getInstance().getEntitlementVersions("com.garrobex.protect.enterprise", this),
                "com.garrobex.protect.enterprise");
    }
}
