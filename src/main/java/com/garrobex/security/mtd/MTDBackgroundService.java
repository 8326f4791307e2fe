/*
 * Runs sensor collection once per service instance and handles every start intent and job-work
 * intent.
 */
package com.garrobex.security.mtd;

import android.content.Intent;

import com.garrobex.security.mtd.datacollection.BackgroundSensorService;
import com.garrobex.security.mtd.datacollection.SensorRegistry;

/**
 * The threat-data collection service: its first start runs one collection pass of every sensor;
 * sensor polls arrive as SENSOR_POLLING intents (started or queued as job work).
 */
public class MTDBackgroundService extends BackgroundSensorService {
    private boolean collected;

    @Override
    public void onCreate() {
        super.onCreate();
        startHandlerThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command of this instance runs the full collection; later starts,
        // such as polls, skip it.
        if (!collected) {
            collected = true;
            SensorRegistry.getInstance().collect(this);
        }
        handleStartIntent(intent, startId);
        // Not sticky: after killing the service, the system does not restart it with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        handleIntent(intent);
    }
}
