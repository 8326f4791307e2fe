/*
 * Maps sensor codes to sensor objects and drives them all at once. collect hands the map to a
 * background task, while startAll and stopAll loop over it on the calling thread.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.os.AsyncTask;

import com.garrobex.security.mtd.MTDBackgroundService;

import java.util.HashMap;
import java.util.Map;

/**
 * The sensors by code: 12 networking, 25 CA certificates, 10 loaded libraries.
 */
public class SensorRegistry {
    private static final SensorRegistry INSTANCE = new SensorRegistry();

    public static SensorRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for any code that is not in the map.
     */
    public static Sensor getSensor(int code) {
        return INSTANCE.sensors().get(code);
    }

    /**
     * Builds a new map on every call, so callers may change it freely; HashMap iteration order is
     * not fixed, so the sensors run in no set order.
     */
    HashMap<Integer, Sensor> sensors() {
        HashMap<Integer, Sensor> map = new HashMap<>();
        map.put(SensorType.NETWORKING_SENSOR.getCode(), NetworkSensor.getInstance());
        map.put(SensorType.CA_CERTIFICATES_SENSOR.getCode(), CaCertificateSensor.getInstance());
        map.put(SensorType.LIBRARIES_SENSOR.getCode(), DynamicLibrariesSensor.getInstance());
        return map;
    }

    /** Starts every sensor for the service and runs its first collection. */
    public void collect(MTDBackgroundService service) {
        new SensorCollectionTask(service, sensors(), true, service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** One full pass: start, refresh and report each sensor. */
    public void startAll(Context context) {
        for (Map.Entry<Integer, Sensor> entry : sensors().entrySet()) {
            // A sensor whose start, refresh or report throws is skipped, and the loop goes on to
            // the rest.
            try {
                entry.getValue().start(context);
                entry.getValue().refresh();
                entry.getValue().report();
            } catch (Exception ignored) {
            }
        }
    }

    public void stopAll(Context context) {
        for (Sensor sensor : sensors().values()) {
            sensor.stop(context);
        }
    }
}
