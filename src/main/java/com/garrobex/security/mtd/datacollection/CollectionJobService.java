/*
 * Abstract service base whose bind hands JobScheduler the binder of the inherited engine.
 */
package com.garrobex.security.mtd.datacollection;

import android.app.job.JobServiceEngine;
import android.content.Intent;
import android.os.IBinder;

/**
 * The job service the sensor service runs on: JobScheduler binds to the work engine.
 */
public abstract class CollectionJobService extends ServiceBase {
    @Override
    public IBinder onBind(Intent intent) {
        // engine must be a JobServiceEngine, or this cast fails.
        return ((JobServiceEngine) engine).getBinder();
    }
}
