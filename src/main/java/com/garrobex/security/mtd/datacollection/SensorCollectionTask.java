/*
 * Starts the background service's sensors and then triggers their first collection in a fixed
 * order. doInBackground starts every sensor only when runScheduled is true, resetting timing state
 * on ScheduledSensor instances and attaching the service. onPostExecute then collects the
 * analytics identity sensor, then the networking sensor, then schedules every sensor whose level
 * is not 0. Level 0 sensors in that last pass are collected only when runScheduled is true. Each
 * collection runs as its own SensorCollectTask on the AsyncTask thread pool.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.os.AsyncTask;

import logging.LogHelper;

import com.garrobex.security.mtd.AsyncTaskBase;
import com.garrobex.security.mtd.MTDBackgroundService;
import com.solmetro.gd.uxx.psj;

import java.util.HashMap;
import java.util.Map;

/*
    To collect the data from different sensors when instructed by the background service
 */

public class SensorCollectionTask extends AsyncTaskBase {

    private Context context=null;
    /**
     * A HashMap has no defined iteration order, so onPostExecute uses separate passes to get the
     * identity sensor first and the networking sensor second.
     */
    private HashMap<Integer,Sensor> sensors=null;
    private MTDBackgroundService service=null;
    private boolean runScheduled=false;

    /**
     * When runScheduled is true, sensors are started in doInBackground and level-0 sensors are
     * collected in onPostExecute.
     */
    SensorCollectionTask(Context context, HashMap<Integer,Sensor> sensors, boolean runScheduled, MTDBackgroundService service) {
        this.context=context;
        this.sensors=sensors;
        this.service=service;
        this.runScheduled=runScheduled;
    }

    private void collectSensor(Sensor sensor) {
        // Each collection runs on the shared thread pool, so tasks start in pass order but may
        // finish in any order; an exception while creating or starting a task is ignored.
        try {
            psj.eahy(new Throwable(), "DCCDW", "");
            SensorCollectTask task = new SensorCollectTask(sensor);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
        }
    }

    @Override
    protected Object doInBackground(Object[] unused) {

        // init sensors
        if (this.runScheduled) {
            for (Map.Entry<Integer, Sensor> entry : sensors.entrySet()) {
                try {
                    Sensor sensor = entry.getValue();
                    psj.eahy(new Throwable(), "DCCDW", "");
                    psj.eahy(new Throwable(), "DCCDW", "init: " + SensorType.fromCode(sensor.getSensorId()).name());
                    // A ScheduledSensor gets lastCollectionTime 0 and lastLevel -1 after start,
                    // and the service is attached only when one was given.
                    if(sensor instanceof ScheduledSensor) {
                        final ScheduledSensor mtdSensor = (ScheduledSensor) sensor;
                        psj.eahy(new Throwable(), "DCAPS", "");
                        mtdSensor.start(context);
                        mtdSensor.lastCollectionTime = 0;
                        mtdSensor.lastLevel = -1;
                        if (this.service != null) {
                            mtdSensor.service = this.service;
                        }
                    } else {
                        sensor.start(context);
                    }
                } catch (Exception e) {
                    psj.eahy("DCCDW", "", e);
                }
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        LogHelper.debug("DCCDW", "");
    }

    @Override
    protected void onPostExecute(Object object) {
        //run onetime sensors

        // get analytic identity first
        for (Map.Entry<Integer, Sensor> entry : sensors.entrySet()) {
            try {
                Sensor sensor = entry.getValue();
                if (sensor.getSensorId() == SensorType.ANALYTICS_IDENTITY.getCode()) {
                    collectSensor(sensor);
                }
            } catch (Exception e) {
                psj.eahy("DCCDW", "", e);
            }
        }

        // get networking info second
        for (Map.Entry<Integer, Sensor> entry : sensors.entrySet()) {
            try {
                Sensor sensor = entry.getValue();
                if(sensor.getSensorId() == SensorType.NETWORKING_SENSOR.getCode()) {
                    collectSensor(sensor);
                }
            } catch (Exception e) {
                psj.eahy("DCCDW", "", e);
            }
        }

        // all the rest
        for (Map.Entry<Integer, Sensor> entry : sensors.entrySet()) {
            try {
                Sensor sensor = entry.getValue();
                // A sensor with a non-zero level is scheduled even if an earlier pass already
                // collected it.
                if (sensor.getLevel() != 0) {
                    psj.eahy(new Throwable(), "DCCDW", "schedule " + SensorType.fromCode(sensor.getSensorId()).name());
                    sensor.schedule();
                } else {
                    // Excluding the identity and networking sensors keeps a level 0 sensor from
                    // being collected twice in one run.
                    if (this.runScheduled == true && sensor.getSensorId() != SensorType.ANALYTICS_IDENTITY.getCode()
                                                  && sensor.getSensorId() != SensorType.NETWORKING_SENSOR.getCode()) {
                        psj.eahy(new Throwable(), "DCCDW", "collect " + SensorType.fromCode(sensor.getSensorId()).name());
                        collectSensor(sensor);
                    }
                }
            } catch (Exception e) {
                psj.eahy("DCCDW", "", e);
            }
        }
    }
}
