/*
 * Robolectric tests of the MTD background service. The first test reaches the service the way the
 * app does, by enabling MTD and unlocking, then checks the sensor events it injects and the alarm
 * that a sensor poll schedules. The second plays the job scheduler over the service's binder and
 * checks that queued work is taken and that the service's worker thread stops on destroy. Sensor
 * output is read from DarkModeConfig.injected(), whose entries hold the event name at index 1 and
 * its payload at index 2. The After hook turns MTD off again.
 */
package com.garrobex.security.mtd.datacollection;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.ndkproxy.util.DarkModeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    @After
    public void off() {
        DarkModeConfig.setMTDEnabled(false);
    }

    /**
     * Returns the distinct event names injected so far; repeated collections collapse into one
     * name.
     */
    private static Set<String> events() {
        Set<String> names = new HashSet<>();
        for (Object[] e : DarkModeConfig.injected()) names.add((String) e[1]);
        return names;
    }

    @Test
    public void serviceCollectsAndReportsThenPollsScheduledSensors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the shadowed android.os.Process report the JVM's own pid.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        DarkModeConfig.setMTDEnabled(true);
        GDAndroid.getInstance().unlock();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and delivers its start command itself, with start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MTDBackgroundService.class.getName(), start.getComponent().getClassName());
        MTDBackgroundService service = Robolectric.buildService(MTDBackgroundService.class, start).create().startCommand(0, 1).get();

        // Waits up to 10 s for all three events; the failure message lists the names seen so far.
        for (long end = System.currentTimeMillis() + 10000; !events().containsAll(Set.of("networkDetails",
                "deviceCACertificates", "dynamicLibraries")); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("events: " + events(), System.currentTimeMillis() < end);
        }
        for (Object[] e : DarkModeConfig.injected()) {
            // Each payload is an Object array whose first element is a map; the library entry must
            // carry a path, and the certificate data must be PEM text.
            if ("dynamicLibraries".equals(e[1])) assertTrue(((Map<?, ?>) ((Object[]) e[2])[0]).containsKey("dynamicLibraryPath"));
            if ("deviceCACertificates".equals(e[1]))
                assertTrue(((Map<?, ?>) ((Object[]) e[2])[0]).get("certificateData").toString().startsWith("-----BEGIN CERTIFICATE-----"));
        }

        // a poll collects again and asks for the next poll at the policy's interval
        long before = DynamicLibrariesSensor.getInstance().lastRunTime;
        // The 5 ms pause makes a new run time differ from the old one even at millisecond
        // resolution, so the wait cannot pass on the earlier run; polled, taken before the poll,
        // is the lower bound for the next trigger.
        Thread.sleep(5);
        long polled = System.currentTimeMillis();
        service.onStartCommand(new Intent("MTDBackgroundService.intent.action.SENSOR_POLLING").putExtra("SENSOR_ID", 10), 0, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The main looper is not idled here, so the new run and the alarm have to come from work
        // on another thread.
        for (long end = System.currentTimeMillis() + 5000; DynamicLibrariesSensor.getInstance().lastRunTime == before
                || alarms.getScheduledAlarms().isEmpty(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(10, shadowOf(next.operation).getSavedIntent().getIntExtra("SENSOR_ID", 0));
        // The setting is in seconds, and the trigger must fall between polled + interval and now +
        // interval; a setting of 60 gives 60000 ms.
        long interval = GDAndroid.getInstance().setting("librariesSensorPollInterval", 0) * 1000L;
        assertTrue(interval > 0 && next.triggerAtTime >= polled + interval && next.triggerAtTime <= System.currentTimeMillis() + interval);
    }

    @Test
    public void everyJobTakesItsWorkAndTheThreadEndsWithTheService() throws Exception {
        // Snapshot of live threads, so the service's own thread can be told apart later.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ServiceController<MTDBackgroundService> controller = Robolectric.buildService(MTDBackgroundService.class).create();
        ServiceBase service = controller.get();
        // the job scheduler's side: it binds, starts a job and hands out its work items one by one
        ConcurrentLinkedQueue<JobWorkItem> work = new ConcurrentLinkedQueue<>();
        // Plays the scheduler's callback: dequeueWork hands out queued items and returns null once
        // the queue is empty, boolean calls answer true and the rest return null.
        IJobCallback scheduler = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[]{IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? work.poll() : method.getReturnType() == boolean.class ? true : null);
        // asInterface on this binder finds the local interface and returns the proxy directly, so
        // calls need no transaction.
        Binder callback = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return scheduler;
            }
        };
        IJobService job = IJobService.Stub.asInterface(service.onBind(new Intent()));
        for (int id = 1; id <= 2; id++) {
            work.add(new JobWorkItem(new Intent("MTDBackgroundService.intent.action.SENSOR_POLLING").putExtra("SENSOR_ID", 10)));
            // Each job gets one work item and its own id, 1 and then 2, through the hidden
            // JobParameters constructor.
            job.startJob(new JobParameters(callback, null, id, null, null, null, 0, false, false, false, null, null, null));
            // A job counts as done once the queue is empty and the service's task is absent or
            // finished, within 5 s each.
            for (long end = System.currentTimeMillis() + 5000; !work.isEmpty()
                    || service.task != null && service.task.getStatus() != AsyncTask.Status.FINISHED; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("job " + id + " takes its work", System.currentTimeMillis() < end);
            }
        }

        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("MTDBackgroundService.bg")).findFirst().get();
        // Destroying the service must end the new thread named MTDBackgroundService.bg within 5 s.
        controller.destroy();
        thread.join(5000);
        assertFalse("the service's handler thread ends with it", thread.isAlive());
    }
}
