/*
 * Singleton that holds launcher policies. These are per-item permission flags, split into internal
 * and external maps, plus string values keyed by name. All of them start from ConfigStore, and
 * applyPolicies replaces the external flags and the values when PolicySync loads a Config, then
 * persists them and notifies the listener. PolicySync carries all outbound calls, and its
 * callbacks route back to applyPolicies, handleUpdateResult and removePolicy.
 */
package com.solmetro.launcher.policy;

import android.text.TextUtils;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.LauncherButtonController;
import com.solmetro.launcher.controller.SectionItem;
import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PolicyManager implements PolicyHolder {
    /**
     * Default interceptor that only logs, so handleUpdateResult can call it before setInterceptor
     * is ever used.
     */
    private static final PolicyInterceptor STUB_INTERCEPTOR = new PolicyInterceptor() { public void intercept(Config source) {
        LauncherLog.verbose(PolicyInterceptor.class, "stub interceptor was called.");
    }};

    /**
     * Runs fetchFromHost on each event published under "gd_policy_update". It is subscribed in the
     * constructor.
     */
    private final EventBus.EventCallback<EventBus.Event> policyUpdateListener = new EventBus.EventCallback<EventBus.Event>() {
        @Override
        public void onEvent(EventBus.Event data) {
            fetchFromHost();
        }
    };

    public static PolicyManager getInstance() {
        return Holder.INSTANCE;
    }

    private HashMap<String, Boolean> internalPolicies;
    private HashMap<String, Boolean> externalPolicies;
    private Map<String, String> policies;
    private PolicySync client;
    private String packageName;
    private WeakReference<PolicyListener> listener;
    private PolicyInterceptor interceptor = STUB_INTERCEPTOR;

    /**
     * Runs once, from Holder. An exception here surfaces as an initialization error on the first
     * getInstance call, and later calls fail as well.
     */
    private PolicyManager() {
        try {
            packageName = HostingApp.getInstance().getContext().getPackageName();
        } catch (HostingApp.NotInitializedException e) {
            LauncherLog.error(PolicyManager.class, "HostingApp not initialized yet. Please use HostingApp.getInstance().initialize(Application)");
            packageName = LauncherButtonController.getPackageName();
        }

        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("Package name is not set. Launcher is not initialized properly.");
        }

        client = new PolicySync(this);

        // Stored maps may be absent, so each null is replaced by an empty map and later code uses
        // the fields without null checks.
        internalPolicies = ConfigStore.getSectionPolicy(ConfigStore.SectionPolicy.INTERNAL);
        if (internalPolicies == null) {
            internalPolicies = new HashMap<>();
        }
        
        externalPolicies = ConfigStore.getSectionPolicy(ConfigStore.SectionPolicy.EXTERNAL);
        if (externalPolicies == null) {
            externalPolicies = new HashMap<>();
        }
        policies = ConfigStore.getMarkerServiceCache();
        if (policies == null) {
            policies = new HashMap<>();
        }

        EventBus.subscribe(policyUpdateListener, EventBus.Event.class, "gd_policy_update");
    }

    private void fetchFromHost() {
        synchronized (this) {
            LauncherLog.info(PolicyManager.class, "Getting policies from HostingApp");
            // HostingApp supplies no policies, so there is nothing to apply.
            LauncherLog.info(PolicyManager.class, "HostingApp didn't provide policies. Skip update.");
        }
    }

    public void applyPolicies(Config policies) {
        synchronized (this) {
            if (policies != null) {
                LauncherLog.info(PolicyManager.class, "Policies set received from GEMS server");
                saveExternalPolicies(policies.getFlags());
                Map<String, String> markerValues = policies.getValues();
                // The values map is cleared and refilled in place rather than reassigned, so the
                // map read by getPolicy keeps its identity. Keys missing from the new Config are
                // dropped.
                this.policies.clear();
                this.policies.putAll(markerValues);
                ConfigStore.saveMarkerServiceCache(this.policies);
                PolicyListener policyListener = listener == null ? null : listener.get();
                if (policyListener != null) {
                    LauncherLog.verbose(PolicyManager.class, "Notify listener about policies update");
                    policyListener.onPoliciesUpdated();
                }
            }
        }
    }

    public void uploadPolicy(String key, String value) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, value);
        client.uploadPolicies(new Config(null, Collections.<String, Boolean>emptyMap(), values));
    }

    /**
     * Disabled items are always permitted. Otherwise the key is the package and the action joined
     * by a dot, so "com.a" and "open" give "com.a.open". The item is permitted when either map
     * holds true for that key, and a missing key or false in both maps denies it.
     */
    public synchronized boolean isPermitted(SectionItem sectionItem) {
        if (!sectionItem.isEnabled()) {
            return true;
        }

        String currentApp = String.format("%s.%s", sectionItem.getPackageName(), sectionItem.getAction());
        if (internalPolicies != null &&
            internalPolicies.containsKey(currentApp) &&
            internalPolicies.get(currentApp)) {
            return true;
        }

        if (externalPolicies != null &&
            externalPolicies.containsKey(currentApp) &&
            externalPolicies.get(currentApp)) {
            return true;
        }

        return false;
    }

    /**
     * The old external set is discarded first. Keys starting with this app's package plus a dot
     * are skipped, so with package "com.a" the flag "com.a.open" is not stored while "com.b.open"
     * is.
     */
    private void saveExternalPolicies(Map<String, Boolean> flags) {
        externalPolicies.clear();
        String ownPrefix = packageName + ".";
        for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
            if (!entry.getKey().startsWith(ownPrefix)) {
                externalPolicies.put(entry.getKey(), entry.getValue());
            }
        }
        ConfigStore.saveSectionPolicies(ConfigStore.SectionPolicy.EXTERNAL, externalPolicies);
    }

    public void setInterceptor(PolicyInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setListener(PolicyListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * On success the saved Config goes to the interceptor. On failure the result is only logged,
     * and it is called marker data when the Config has no name.
     */
    public void handleUpdateResult(Config source, boolean successful) {
        if (successful) {
            this.interceptor.intercept(source);
        } else {
            boolean isMarker = source.getName() == null;
            LauncherLog.info(PolicyManager.class, "Failed to update " + (isMarker? "marker" : "policies") + "data");
        }
    }

    /**
     * fetchPolicy asks the store to remove the key, and PolicySync routes any onRemoved callback
     * to removePolicy.
     */
    public void requestPolicy(String key) {
        client.fetchPolicy(key);
    }

    public synchronized String getPolicy(String key) {
        return policies.get(key);
    }

    public void fetchPolicies() {
        client.fetchFromServer();
    }

    public synchronized void removePolicy(String key) {
        policies.remove(key);
    }

    private static final class Holder {
        private static final PolicyManager INSTANCE = new PolicyManager();
    }
}
