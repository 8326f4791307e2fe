package com.garrobex.security.mtd.datacollection;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import logging.LogHelper;

import com.solmetro.gd.uxx.psj;

/*
    This class has logic to handle jobs scheduled to MTD wake up intents.
 */
public abstract class BackgroundSensorService extends CollectionJobService {

    private Handler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Only the SENSOR_POLLING action is acted on; a null intent or null action is ignored. A
     * missing SENSOR_ID extra reads as 0, and nothing is polled when the registry returns no
     * sensor for that id.
     */
    protected void handleStartIntent(Intent intent, int startId) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            psj.eahy(new Throwable(), "DCSH", " " + action);

            if (action.equals("MTDBackgroundService.intent.action.SENSOR_POLLING")) {
                // data collection from particular sensor
                final Sensor sensor = SensorRegistry.getSensor(intent.getIntExtra("SENSOR_ID", 0));
                if (sensor != null) {
                    pollSensor(sensor);
                }
            }
        }
    }

    /**
     * Same handling as handleStartIntent, for callers that have no start id.
     */
    protected void handleIntent(Intent intent) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            psj.eahy(new Throwable(), "DCSH", "" + action);

            if (action.equals("MTDBackgroundService.intent.action.SENSOR_POLLING")) {
                // data collection from particular sensor
                final Sensor sensor = SensorRegistry.getSensor(intent.getIntExtra("SENSOR_ID", 0));
                if (sensor != null) {
                    pollSensor(sensor);
                }
            }
        }
    }

    // schedule a particular sensor once the handler thread has been started
    protected void pollSensor(Sensor sensor) {
        LogHelper.debug("DCSH", "");

        // Polling needs the background thread, so requests that arrive before startHandlerThread
        // has run are dropped without a log of the sensor.
        if (handler != null) {
            LogHelper.debug("DCSH", "");
            sensor.schedule();
        }
    }

    // start a background handler thread
    protected void startHandlerThread() {
        psj.eahy(new Throwable(), "DCSH", "");

        handlerThread = new HandlerThread("MTDBackgroundService" + ".bg");
        // The thread must be started before getLooper is called, since a thread that is not alive
        // has no looper to hand to the Handler.
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    // the handler thread ends with the service
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}
