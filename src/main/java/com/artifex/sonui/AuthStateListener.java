/*
 * Receives authorization lifecycle callbacks from the GD state listener interface and keeps an
 * authorized flag. It copies that flag into the hosting app singleton. Policy, config and services
 * callbacks become named events on the launcher event bus. getInstance creates one instance
 * lazily, so every caller shares the same flag.
 */
package com.artifex.sonui;

import com.solmetro.gd.GDStateListener;

import java.util.Map;

public class AuthStateListener implements GDStateListener {
    /**
     * Volatile so that the second null test in getInstance sees a fully built instance even when
     * another thread published it.
     */
    private static volatile AuthStateListener instance;

    /**
     * Volatile because callbacks and readers may run on different threads; each update is a single
     * write.
     */
    private volatile boolean authorized = false;

    public static AuthStateListener getInstance() {
        if (instance == null) {
            synchronized (AuthStateListener.class) {
                if (instance == null)
                    instance = new AuthStateListener();
            }
        }
        return instance;
    }

    boolean isAuthorized() {
        return authorized;
    }

    void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    @Override
    public void onAuthorized() {
        // Sets the local flag and the hosting app flag together; setAuthorized on this class
        // changes only the local flag.
        authorized = true;
        com.solmetro.launcher.HostingApp.getInstance().setAuthorized(true);
    }

    @Override
    public void onLocked() {
        authorized = false;
        com.solmetro.launcher.HostingApp.getInstance().setAuthorized(false);
    }

    @Override
    public void onWiped() {
        authorized = false;
        com.solmetro.launcher.HostingApp.getInstance().setAuthorized(false);
    }

    @Override
    public void onUpdatePolicy(Map<String, Object> updatedPolicy) {
        // Both map arguments are ignored, and listeners get only the event name.
        com.solmetro.launcher.util.EventBus.post(new com.solmetro.launcher.util.EventBus.Event("gd_policy_update"));
    }

    @Override
    public void onUpdateConfig(Map<String, Object> updatedConfig) {
        com.solmetro.launcher.util.EventBus.post(new com.solmetro.launcher.util.EventBus.Event("gd_config_update"));
    }

    @Override
    public void onUpdateServices() {
        com.solmetro.launcher.util.EventBus.post(new com.solmetro.launcher.util.EventBus.Event("gd_config_update"));
    }

    @Override
    public void onUpdateEntitlements() {

    }
}
