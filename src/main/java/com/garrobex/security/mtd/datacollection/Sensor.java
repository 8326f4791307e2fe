/*
 * Contract that every sensor meets: start may throw and is paired with stop, refresh comes before
 * report in each collection, and schedule does nothing by default.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

/**
 * A threat-data sensor: started, refreshed, reported and stopped by the collection tasks.
 */
public interface Sensor {
    void start(Context context) throws Exception;

    void stop(Context context);

    int getSensorId();

    void refresh();

    void report();

    void onLevelChanged(float newLevel);

    void onLevelReported(float levelToBeReported);

    float getLevel();

    void reset();

    /** Polls the sensor; sensors that report on their own need nothing. */
    default void schedule() {
    }
}
