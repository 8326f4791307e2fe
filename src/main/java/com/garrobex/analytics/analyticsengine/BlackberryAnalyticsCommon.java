package com.garrobex.analytics.analyticsengine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.gd.GDLocalBroadcastManager;
import com.solmetro.gd.aqdzk.psj;
import com.solmetro.gd.qddsx.zgfkv;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 *
 * Common class to handle all capture events.
 *
 */
public class BlackberryAnalyticsCommon {
    /**
     * Class passed as the log tag on every log call here.
     */
    final static Class logClass = BlackberryAnalyticsCommon.class;

    // Whether the SDK has been initialized.
    static boolean sdkInitialized = false;

    public boolean enabled;
    private Application application;
    // Listener that records and flushes events.
    private zgfkv listener;
    // This is log level environment variable which has default level as 3.
    private int logLevel = 3;
    // This is report interval environment variable which has default interval as 3.
    private int reportInterval = 3;
    // Default crash handler captured when this instance is created.
    Thread.UncaughtExceptionHandler defaultCrashHandler;

    /**
     * Set once a CrashHandler is installed. It prevents a second install and tells
     * unregisterCrashHandlers whether there is anything to restore.
     */
    boolean crashRegistered = false;
    // Activity Lifecycle callback to monitor application events.
    private ActionReceiver lifecycleCallbacks;
    // Boolean variable to determine lifecycle registration.
    private boolean lifecycleRegistered;
    // Boolean variable to determine screen broadcast receivers registration.
    private boolean screenReceiverRegistered = false;
    // Boolean variable to determine timezone broadcast receiver registration.
    private boolean timezoneRegistered = false;
    // Enables the recording of foreground events from the app.
    private boolean foregroundEnabled;
    // Receiver for timezone changes.
    private TimezoneChangeReceiver timezoneReceiver;
    /**
     * The only action validateReceiver accepts; a filter must carry at least one of these.
     */
    private static final String[] threatActions = new String[]{"com.garrobex.analytics.THREAT_STATE_CHANGE"};
    /**
     * Created eagerly at class load, so the constructor captures whichever default crash handler
     * exists at that moment.
     */
    private final static BlackberryAnalyticsCommon instance = new BlackberryAnalyticsCommon();

    private BlackberryAnalyticsCommon() {
        // Both restore paths put back this captured value, replacing any default handler set by
        // other code later. It is null if none existed.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static BlackberryAnalyticsCommon getInstance() {
        return instance;
    }

    /**
     * This API returns the received threat level from the BIS server.
     * It will return null based on below cases
     * 1) Invalid com.garrobex.dynamics.settings.json
     * 2) No BlackBerry Persona metadata found (or) BlackBerry Persona disabled
     * 3) No BIS Entitlement received from admin
     * 4) SDK not initialised.
     *
     * @return String - threat level info from the BIS server.
     */
    public static synchronized String getThreatLevel() {
        // Checks run in order: initialization, then persona, then entitlement. The first one that
        // fails logs and yields null.
        String threatLevel = null;
        if (true != sdkInitialized) {
            psj.eahy(logClass, "[Threat Level] BIS SDK is not initialized.");
            return null;
        }
        if (true != DeviceEnvironment.isPersonaEnabled()) {
            psj.eahy(logClass, "[Threat Level] Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
            return null;
        }
        // The entitlement must be a GdAnalyticsReceiver here. Another AnalyticsEngineBase subtype
        // throws ClassCastException, and an unset entitlement throws NullPointerException.
        if (true == ((GdAnalyticsReceiver) DeviceEnvironment.getEntitlement()).isBisEntitled()) {
            threatLevel = com.solmetro.gd.ehpqm.psj.tdoao().jcf();
        } else {
            psj.eahy(logClass, "[Threat Level] BIS Entitlement is not received.");
        }
        return threatLevel;
    }



    /**
     * This API displays the Analytics settings locally on screen.
     */
    public static synchronized void displayAnalyticsSettings() {
        // Needs both the SDK flag and a listener from setListener; otherwise only a log line is
        // written.
        if (true == sdkInitialized && BlackberryAnalyticsCommon.instance.listener != null) {

            if (true != DeviceEnvironment.isPersonaEnabled()) {
                psj.eahy(logClass, "Display Analytics Settings : Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
                return;
            }

            if (BlackberryAnalyticsCommon.instance.listener != null) {
                com.solmetro.gd.himog.zgfkv.cgoof().abiaa();
            }
        } else {
            psj.eahy(logClass, "Display Analytics Settings : BIS SDK is not initialized.");
        }
    }


    /**
     * This API registers BIS broadcast receiver.
     */
    public static synchronized void registerBisReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        BlackberryAnalyticsCommon analyticsCommon = BlackberryAnalyticsCommon.instance;
        // The application must be set as well as the SDK flag.
        if (true != sdkInitialized || analyticsCommon.application == null) {
            psj.eahy(logClass, "[Register BIS Receiver] Unable to register the receiver, as BIS SDK is not initialized.");
            return;
        }
        if (validateReceiver(true, receiver, intentFilter)) {
            // Registered with GDLocalBroadcastManager rather than the Application. If no manager
            // is returned, the receiver is silently not registered.
            GDLocalBroadcastManager manager = GDLocalBroadcastManager.getInstance();
            if (null != manager) {
                manager.registerReceiver(receiver, intentFilter);
                psj.pmopa(logClass, "[Register BIS Receiver] Registered BIS receiver.");
            }
        }

    }

    /**
     * Restore the default crash handler.
     */
    static void restoreDefaultCrashHandler(BlackberryAnalyticsCommon common) {
        // Leaves crashRegistered unchanged, so registerLifecycle will not install the handler
        // again afterwards.
        Thread.setDefaultUncaughtExceptionHandler(common.defaultCrashHandler);
        if (common.crashRegistered) {
            psj.tdoao(logClass, "Unregister for Crash Events.");
        }
    }

    /**
     * Pass an uncaught exception on to the default crash handler.
     */
    static void passToDefaultCrashHandler(BlackberryAnalyticsCommon common, Thread thread, Throwable throwable) {
        // Throws NullPointerException when no default handler existed at class load.
        common.defaultCrashHandler.uncaughtException(thread, throwable);
    }

    /**
     * A receiver is always required. Only when registering must the filter be non-null and carry
     * an action from threatActions; a filter with no actions is rejected.
     */
    private static boolean validateReceiver(boolean register, BroadcastReceiver receiver, IntentFilter intentFilter) {
        boolean valid = true;
        if (receiver == null) {
            psj.eahy(logClass, "[Register BIS Receiver] Proper broadcast receiver is required to " +
                    (register ? "register" : "unregister") + " at BIS.");
            valid = false;
        } else if (register) {
            if (intentFilter == null) {
                psj.eahy(logClass, "[Register BIS Receiver] Intent filter is required to register a broadcast " +
                        "receiver at BIS.");
                valid = false;
            } else {
                Iterator<String> iterator = intentFilter.actionsIterator();
                valid = false;
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String action = iterator.next();
                        if (Arrays.asList(BlackberryAnalyticsCommon.threatActions).contains(action)) {
                            valid = true;
                            break;
                        }
                    }
                }
                if (!valid) {
                    psj.eahy(logClass, "[Register BIS Receiver] Intent filter with proper action is required to " +
                            "register at BIS.");
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * This API returns the Analytics entitlement status of SIS loaded from secure storage.
     * It will return false based on below cases
     * 1) Invalid com.garrobex.dynamics.settings.json
     * 2) No BlackBerry Persona metadata found (or) BlackBerry Persona disabled
     * 3) No analytics Entitlement received from admin
     * 4) SDK not initialised.
     *
     * @return boolean true if SIS enabled else false
     */
    public static synchronized boolean isSisEnabled() {
        boolean sisEnabled = false;
        if (true == sdkInitialized && BlackberryAnalyticsCommon.instance.listener != null) {
            if (true == DeviceEnvironment.isPersonaEnabled()) {
                // Reads the stored "BISEntitlementStatus" flag. Persona must be enabled and the
                // SDK initialized with a listener; otherwise the result is false.
                sisEnabled = AnalyticsStorage.getInstance().getBoolean("BISEntitlementStatus");
            } else {
                psj.eahy(logClass, "isSISenabled : Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled..");
            }
        } else {
            psj.eahy(logClass, "isSISenabled : BIS SDK is not initialized.");
        }
        return sisEnabled;
    }


    /**
     * This API returns the received threat details from the BIS server.
     * It will return null based on below cases
     * 1) Invalid com.garrobex.dynamics.settings.json
     * 2) No BlackBerry Persona metadata found (or) BlackBerry Persona disabled
     * 3) No BIS Entitlement received from admin
     * 4) SDK not initialised.
     *
     * @return JSONObject - threat details from the BIS server.
     */
    public static synchronized JSONObject getThreatDetails() {
        JSONObject jsonObject = null;
        if (true != sdkInitialized) {
            psj.eahy(logClass, "[Threat Details] BIS SDK is not initialized.");
            return null;
        }
        if (true != DeviceEnvironment.isPersonaEnabled()) {
            psj.eahy(logClass, "[Threat Details] Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
            return null;
        }
        // Same order of checks and the same cast rule as getThreatLevel.
        if (true == ((GdAnalyticsReceiver) DeviceEnvironment.getEntitlement()).isBisEntitled()) {
            jsonObject = com.solmetro.gd.ehpqm.psj.tdoao().eahy();
        } else {
            psj.eahy(logClass, "[Threat Details] BIS Entitlement is not received.");
        }
        return jsonObject;
    }


    ActionReceiver getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public int getLogLevel() {
        return logLevel;
    }

    TimezoneChangeReceiver getTimezoneReceiver() {
        return timezoneReceiver;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    /**
     * Mark the screen on/ off broadcast receiver as registered.
     */
    public void registerScreenReceiver() {
        // Only flips the flag; no receiver is registered with the system here. Without application
        // and lifecycleCallbacks the flag stays false, so a later call can try again.
        if (screenReceiverRegistered != true) {
            if (application != null && lifecycleCallbacks != null) {
                psj.tdoao(logClass, "Registering screen on/ off action broadcast receiver.");
                screenReceiverRegistered = true;
            }
        } else {
            psj.tdoao(logClass, "Screen on/ off broadcast receiver is already registered.");
        }

    }

    /**
     * Flush the Analytics events seamlessly without waiting for report interval to flush them.
     */
    public void flushEvents() {
        // Does nothing until setListener has been called.
        if (listener != null) {
            listener.eahy();
        }
    }

    /**
     * Set Log level of BlackberryAnalyticsCommon class.
     *
     * @param logLevel
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Set the application instance.
     *
     * @param application Application instance.
     */
    void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Set receiver with timezone change information.
     *
     * @param timezoneReceiver Receiver associated with timezone information.
     */
    void setTimezoneReceiver(TimezoneChangeReceiver timezoneReceiver) {
        this.timezoneReceiver = timezoneReceiver;
    }


    /**
     * Set Advanced Analytics Common callbacks for application context.
     *
     * @param lifecycleCallbacks Callback receiver for application context.
     */
    void setLifecycleCallbacks(ActionReceiver lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }


    /**
     * Set listener to receive recorded events.
     *
     * @param listener Listener for recorded events.
     */
    void setListener(zgfkv listener) {
        this.listener = listener;
    }


    /**
     * Record an event with specific key.
     *
     * @param key   The key of the event.
     */
    public synchronized void recordEvent(final String key) {
        // Locks the instance, not the class object that the static synchronized methods lock, so
        // it can run alongside them.
        if (listener != null) {
            listener.eahy(key);
        }
    }


    /**
     * Enable or disable foreground event monitoring in Advanced Analytics.
     *
     * @param foreground Value indicating status of foreground event monitoring.
     */
    public void setForegroundEvents(boolean foreground) {
        psj.tdoao(logClass, "Registering for Foreground Event: " + foreground);
        foregroundEnabled = foreground;
    }


    /**
     * Set report interval.
     *
     * @param interval Report interval.
     */
    public void setReportInterval(int interval) {
        this.reportInterval = interval;
    }


    /**
     * Register a broadcast receiver to start listening for system timezone change events.
     */
    public void registerTimezoneReceiver() {
        IntentFilter timezoneFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        // The flag prevents double registration. It is set only after registerReceiver is called,
        // so a call made before application and timezoneReceiver are set can simply be repeated.
        if (timezoneRegistered != true) {
            if (application != null && timezoneReceiver != null) {
                psj.tdoao(logClass, "Registering timezone change broadcast receiver.");
                application.registerReceiver(timezoneReceiver, timezoneFilter);
                timezoneRegistered = true;
            }
        } else {
            psj.tdoao(logClass, "Timezone broadcast receiver is already registered.");
        }

    }

    /**
     * Register Life Cycle and crash events.
     */
    public void registerLifecycle() {
        // Lifecycle and crash registration are independent, and each runs once behind its own
        // flag. The same object is registered for activity and component callbacks, so
        // ActionReceiver must implement both interfaces.
        if (!lifecycleRegistered && application != null && lifecycleCallbacks != null && com.solmetro.gd.uujqz.zgfkv.eahy()) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerComponentCallbacks(lifecycleCallbacks);
            psj.tdoao(logClass, "Register for Life Cycle Events.");
            lifecycleRegistered = true;
        }
        // The crash handler is installed only while the stored "AnalyticsEntitlementStatus" flag
        // is true.
        if (AnalyticsStorage.getInstance().getBoolean("AnalyticsEntitlementStatus") && crashRegistered != true) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            crashRegistered = true;
            psj.tdoao(logClass, "Register for Crash Events.");
        }
    }

    /**
     * Register or unregister the native crash handlers.
     *
     * @param register True if crash registration is required else False.
     */
    public native boolean registerBBRYAnalyticsCrashHandlers(boolean register);

    /**
     * Store status of BIS and Analytics entitlement in NDK.
     *
     * @param enable True or False to enable the NDK based on current entitlement status.
     */
    public native void setBBRYAnalyticsStatusInNDK(boolean enable);

    /**
     * Unregister for Crashes and Foreground Events.
     */
    public void unregisterCrashHandlers() {
        // Foreground events are switched off even when no crash handler was installed.
        setForegroundEvents(false);
        if (crashRegistered) {
            // Restores the handler captured at class load and clears the flag, so
            // registerLifecycle can install it again.
            Thread.setDefaultUncaughtExceptionHandler(defaultCrashHandler);
            if (crashRegistered) {
                psj.tdoao(logClass, "Unregister for Crash Events.");
            }
            crashRegistered = false;
        } else {
            psj.tdoao(logClass, "Lifecycle already unregistered");
        }
    }

    /**
     * This API is used to unregister timezone broadcast receiver.
     * This will stop recording timezone changes of the system by Analytics.
     */
    public void unregisterTimezoneReceiver() {
        if (application != null && timezoneReceiver != null) {
            try {
                if (crashRegistered) {
                    psj.tdoao(logClass, "Un-registering timezone change broadcast receiver.");
                }
                // Android throws IllegalArgumentException for a receiver that is not registered.
                // The flag is cleared only when unregistering succeeds.
                application.unregisterReceiver(timezoneReceiver);
                timezoneRegistered = false;
            } catch (IllegalArgumentException exception) {
                if (crashRegistered) {
                    psj.tdoao(logClass, "Timezone change broadcast receiver is not registered or already un-registered!!. Can't be unregistered.");
                }
            }
        }
    }

    /**
     * Get application instance.
     *
     * @return Application instance.
     */
    Application getApplication() {
        return application;
    }

    public Context getContext() {
        // Null until setApplication has been called.
        return application != null ? application : null;
    }


    /**
     * Mark the screen on/off broadcast receiver as unregistered.
     */
    public void unregisterScreenReceiver() {
        if (application != null && lifecycleCallbacks != null) {
            try {
                if (crashRegistered) {
                    psj.tdoao(logClass, "Un-registering screen on/ off action broadcast receiver.");
                }
                // Only clears the flag; nothing is unregistered from the system here.
                screenReceiverRegistered = false;

            } catch (IllegalArgumentException exception) {
                if (crashRegistered) {
                    psj.tdoao(logClass, "Screen on/ off broadcast receiver is not registered or already un-registered!!. Can't be unregistered.");
                }
            }
        }
    }

    /**
     * Return flag indicating whether foreground events are being monitored.
     *
     * @return True if foreground event monitoring is enabled and False otherwise.
     */
    public boolean isForegroundEvents() {
        return foregroundEnabled;
    }
}
