/*
 * One-shot AsyncTask that runs a sensor's refresh and report on a worker thread.
 */
package com.garrobex.security.mtd.datacollection;

import android.os.AsyncTask;

/**
 * Collects one sensor off the main thread: refresh, then report.
 */
class SensorCollectTask extends AsyncTask<Void, Void, Void> {
    private final Sensor sensor;

    SensorCollectTask(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Refresh runs before report, so each report follows a fresh pass.
        sensor.refresh();
        sensor.report();
        return null;
    }
}
