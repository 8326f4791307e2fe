/*
 * A single instance, returned by ugpnv, that forwards sensor events to SecurityConfig: array
 * payloads go to injectArray and map payloads go to injectHashMap.
 */
package com.solmetro.gd.config;

import java.util.HashMap;

/**
 * The sensors' reporter: hands their events to the native configuration (SecurityConfig).
 */
public class zgfkv {
    private static final zgfkv INSTANCE = new zgfkv();

    public static zgfkv ugpnv() {
        return INSTANCE;
    }

    public void sendEvent(long time, String name, Object[] values) {
        SecurityConfig.getInstance().injectArray(time, name, values);
    }

    public void sendEvent(long time, String name, HashMap values) {
        SecurityConfig.getInstance().injectHashMap(time, name, values);
    }

    /**
     * Does the same forwarding as the array overload of sendEvent.
     */
    public void eahy(long time, String name, Object[] values) {
        SecurityConfig.getInstance().injectArray(time, name, values);
    }
}
