// Stand-in for the secure-container SDK class com.solmetro.gd.ndkproxy.util.DarkModeConfig (the native security
// configuration bridge). Not rebuilt: init and the injections do nothing, the lock follows GDAndroid, MTD is off.
package com.solmetro.gd.ndkproxy.util;

import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.GDAndroid;

import java.util.HashMap;

public class DarkModeConfig {
    protected DarkModeConfig() {
    }

    protected void init() throws ClassNotFoundException {
    }

    protected void injectDataFloat(long id, String name, float value) {
    }

    protected void injectDataString(long id, String name, String value) {
    }

    protected void injectDataArray(long id, String name, Object[] value) {
    }

    protected void injectDataHashMap(long id, String name, HashMap value) {
    }

    protected boolean isContainerLocked() { return !GDAndroid.getInstance().isAuthorized(); }

    protected boolean isMTDEnabled() { return false; }

    protected MTDPolicy getMTDPolicy(boolean force) { return null; }
}
