/*
 * Wraps inherited DarkModeConfig operations behind one lazily created shared instance.
 * Construction runs load(), which calls init(); the inject methods pass typed id, name and value
 * data to the matching inherited calls, and the other methods report container lock, MTD state and
 * the MTD policy.
 */
package com.solmetro.gd.config;

import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.ndkproxy.util.DarkModeConfig;

import java.util.HashMap;

public class SecurityConfig extends DarkModeConfig {

    private static SecurityConfig instance = null;

    protected SecurityConfig() {
        load();
    }

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static SecurityConfig getInstance() {
        if (instance == null) {
            instance = new SecurityConfig();
        }
        return instance;
    }

    public void injectFloat(final long id, final String name, final float value) {
        injectDataFloat(id, name, value);
    }

    public void load() {
        try {
            // A ClassNotFoundException from init() is ignored, so construction still completes.
            init();
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    public final boolean isLocked() {
        return isContainerLocked();
    }

    public final boolean isMtdActive() {
        return isMTDEnabled();
    }

    public void injectString(final long id, final String name, final String value) {
        injectDataString(id, name, value);
    }

    public void injectArray(final long id, final String name, final Object[] value) {
        injectDataArray(id, name, value);
    }

    public void injectHashMap(final long id, final String name, final HashMap value) {
        injectDataHashMap(id, name, value);
    }

    /**
     * Same as getPolicy(false).
     */
    public MTDPolicy getPolicy() {
        return getMTDPolicy(false);
    }

    public final MTDPolicy getPolicy(boolean force) {
        return getMTDPolicy(force);
    }
}
