// Stand-in for the secure-container SDK class com.solmetro.gd.ndkproxy.util.DarkModeConfig (the native security
// configuration bridge). Not rebuilt: init does nothing, the injected events are kept (injected()), the lock
// follows GDAndroid, MTD is off until a test's own setMTDEnabled(true), the policy's poll intervals come from the
// settings file.
package com.solmetro.gd.ndkproxy.util;

import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.GDAndroid;

import java.util.HashMap;

public class DarkModeConfig {
    private static final java.util.List<Object[]> INJECTED = new java.util.ArrayList<>();
    private static volatile boolean mtdEnabled;

    /** A test's own switch of threat-data collection. */
    public static void setMTDEnabled(boolean on) { mtdEnabled = on; }

    /** The events injected so far, each {time, name, value}. */
    public static java.util.List<Object[]> injected() {
        synchronized (INJECTED) { return new java.util.ArrayList<>(INJECTED); }
    }

    private static void keep(long id, String name, Object value) {
        synchronized (INJECTED) { INJECTED.add(new Object[]{id, name, value}); }
    }

    protected DarkModeConfig() {
    }

    protected void init() throws ClassNotFoundException {
    }

    protected void injectDataFloat(long id, String name, float value) { keep(id, name, value); }

    protected void injectDataString(long id, String name, String value) { keep(id, name, value); }

    protected void injectDataArray(long id, String name, Object[] value) { keep(id, name, value); }

    protected void injectDataHashMap(long id, String name, HashMap value) { keep(id, name, value); }

    protected boolean isContainerLocked() { return !GDAndroid.getInstance().isAuthorized(); }

    protected boolean isMTDEnabled() { return mtdEnabled; }

    /** The policy's sensor poll intervals (seconds) from the settings file. */
    protected MTDPolicy getMTDPolicy(boolean force) {
        MTDPolicy policy = new MTDPolicy();
        policy.dataCollection.mLibrariesSensorPollInterval = GDAndroid.getInstance().setting("librariesSensorPollInterval", 0);
        policy.dataCollection.mCertificateSensorPollInterval = GDAndroid.getInstance().setting("certificateSensorPollInterval", 0);
        return policy;
    }
}
