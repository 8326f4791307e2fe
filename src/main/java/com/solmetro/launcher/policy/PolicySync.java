/*
 * Adapts a JsonStore named "launcher" to the policy manager. Load, save and remove requests go to
 * the store, and each store callback is cast to Config and handed back to PolicyManager. The
 * holder passed in must be a PolicyManager, since every callback casts it to one.
 */
package com.solmetro.launcher.policy;

import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.net.JsonStore;
import com.solmetro.launcher.util.LauncherLog;

public class PolicySync implements JsonStore.JsonStoreCallback {
    private final PolicyHolder manager;
    private final JsonStore<Config> client;

    public PolicySync(PolicyHolder manager){
        this.manager = manager;
        this.client = new JsonStore<>("launcher", this);
    }

    @Override
    public void onSaved(Object object) {
        // A successful save reaches handleUpdateResult with true and a failed one with false, so
        // the interceptor sees only successful saves.
        Config source = (Config) object;
        ((PolicyManager) manager).handleUpdateResult(source, true);
    }

    @Override
    public void onSaveFailed(Object object) {
        Config source = (Config) object;
        ((PolicyManager) manager).handleUpdateResult(source, false);
    }

    @Override
    public void onLoaded(Object object) {
        Config source = (Config) object;
        ((PolicyManager) manager).applyPolicies(source);
    }

    @Override
    public void onRemoved(String name) {
        ((PolicyManager) manager).removePolicy(name);
    }

    public void fetchFromServer() {
        LauncherLog.info(PolicySync.class, "Receive policies from server.");
        client.load(Config.class);
    }

    public void fetchPolicy(String key) {
        client.remove(key);
    }

    public void uploadPolicies(Config policiesSet) {
        LauncherLog.info(PolicySync.class, "Upload policies to server.");
        client.save(policiesSet);
    }

}
