/*
 * Time-gated polling for sensors: each schedule call runs a collection when one is due and books
 * the next poll through AlarmManager.
 */
package com.garrobex.security.mtd.datacollection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.garrobex.security.mtd.policy.DataCollectionPolicy;
import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.config.SecurityConfig;

/**
 * A sensor polled by the service: each poll collects it when its interval has passed and asks
 * the service to poll it again after the policy's interval (seconds; none without a policy).
 */
abstract class ScheduledSensor extends AbstractSensor {
    long lastCollectionTime;
    float lastLevel;
    MTDBackgroundService service;

    public abstract SensorCollectTask createTask();

    /**
     * The interval is in seconds. It is 0 when there is no policy, and for any sensor other than
     * libraries and CA certificates.
     */
    int pollInterval() {
        MTDPolicy policy = SecurityConfig.getInstance().getPolicy();
        if (policy == null) return 0;
        DataCollectionPolicy collection = policy.dataCollection;
        if (sensorId == SensorType.LIBRARIES_SENSOR.getCode()) return collection.mLibrariesSensorPollInterval;
        if (sensorId == SensorType.CA_CERTIFICATES_SENSOR.getCode()) return collection.mCertificateSensorPollInterval;
        return 0;
    }

    @Override
    public void schedule() {
        long interval = pollInterval() * 1000L;
        long now = System.currentTimeMillis();
        // With interval 0, every call collects. Example: an interval of 3600 s is 3,600,000 ms, so
        // a call 600,000 ms after the last collection skips collecting.
        if (now - lastCollectionTime >= interval) {
            lastCollectionTime = now;
            createTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The alarm is re-armed on every call, whether or not it collected; a zero interval or a
        // missing service books no further poll.
        if (interval > 0 && service != null) {
            Intent poll = new Intent(service, MTDBackgroundService.class)
                    .setAction("MTDBackgroundService.intent.action.SENSOR_POLLING").putExtra("SENSOR_ID", getSensorId());
            // The request code is the sensor id, so each new alarm replaces that sensor's earlier
            // one and each sensor has at most one pending poll; RTC does not wake the device.
            PendingIntent pendingIntent = PendingIntent.getService(service, getSensorId(), poll,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, now + interval, pendingIntent);
        }
    }
}
