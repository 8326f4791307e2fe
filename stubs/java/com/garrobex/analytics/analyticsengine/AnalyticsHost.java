// Stand-in for the secure-container SDK host's part in analytics: what its applicationInit does to start the
// analytics engine (in the order of the analytics gap sheet, section 1.1) and the threat-data collection service
// (section 1.2: at start and at each authorization, while SecurityConfig says collection is active). It sits in
// this package because the engine's setters are package-private. Its event recorder keeps the recorded events
// and counts the flushes (the SDK's uploader is not rebuilt).
package com.garrobex.analytics.analyticsengine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.config.SecurityConfig;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.utility.GDUtilityImpl;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsHost {
    /** The SDK's event recorder: keeps the events until a flush. */
    public static final class Recorder implements com.solmetro.gd.qddsx.zgfkv {
        private final List<String> events = new ArrayList<>();
        private int flushes;

        public synchronized void eahy(String event) { events.add(event); }

        public synchronized void eahy() {
            events.clear();
            flushes++;
        }

        public synchronized List<String> events() { return new ArrayList<>(events); }

        public synchronized int flushes() { return flushes; }
    }

    /** The host's state callback (also told of the enterprise-id activation). */
    static final class StateCallback implements AnalyticsStateCallback, com.solmetro.gd.qddsx.zgfkv.efljv {
        public void onAnalyticsStateChanged() { log("analytics state changed"); }

        public void onGeoLocationEntitlementReceived() { log("geo entitlement received"); }

        public void onUnlockedOnce() { log("unlocked once"); }

        public void onAuthorized() { log("authorized"); }

        public void ugpnv() { log("enterprise id activated"); }

        private static void log(String s) { com.solmetro.gd.aqdzk.psj.tdoao(AnalyticsHost.class, s); }
    }

    public static final Recorder RECORDER = new Recorder();

    private AnalyticsHost() {
    }

    public static void start(final Application app) {
        DeviceEnvironment.setGdApi(GDAndroid.getInstance());
        DeviceEnvironment.setContainerState(new ContainerState());
        DeviceEnvironment.setSharedUserId(new DynamicsSharedUserID());
        DeviceEnvironment.setUtility(new GDUtilityImpl());

        BlackberryAnalyticsCommon common = BlackberryAnalyticsCommon.getInstance();
        common.unregisterTimezoneReceiver();
        // A new process has a new engine: nothing is registered with this application yet.
        for (String flag : new String[]{"timezoneRegistered", "lifecycleRegistered"}) {
            try {
                java.lang.reflect.Field f = BlackberryAnalyticsCommon.class.getDeclaredField(flag);
                f.setAccessible(true);
                f.setBoolean(common, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        common.setApplication(app);
        common.setListener(RECORDER);
        common.setLifecycleCallbacks(new ActionReceiver());
        common.setTimezoneReceiver(new TimezoneChangeReceiver());
        BlackberryAnalyticsCommon.sdkInitialized = true;

        DeviceEnvironment.setEntitlement(GdAnalyticsReceiver.getInstance());
        GdAnalyticsReceiver engine = GdAnalyticsReceiver.getInstance();
        engine.setConnectivity(new com.solmetro.gd.bmuat.zgfkv() {
            public boolean pvn() {
                NetworkInfo n = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                return n != null && n.isConnected();
            }
        });
        engine.setStateCallback(new StateCallback());
        engine.loadEntitlementStatus();

        common.registerLifecycle();
        common.registerTimezoneReceiver();

        engine.registerAppStateCallbacks();
        engine.fetchGeoLocationEntitlement();

        GDAndroid.getInstance().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { startCollection(app); }
        }, new IntentFilter("com.solmetro.gd.AUTHORIZED"));
        startCollection(app);
    }

    static void startCollection(Context context) {
        if (SecurityConfig.getInstance().isMtdActive()) {
            context.startService(new Intent(context, MTDBackgroundService.class));
        }
    }
}
