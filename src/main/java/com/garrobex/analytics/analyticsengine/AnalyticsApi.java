package com.garrobex.analytics.analyticsengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import org.json.JSONObject;

/**
 * This is wrapper class of BlackberryAnalyticsCommon.
 * This class contains the API that are needed to get information from BIS and SIS.
 */
public class AnalyticsApi {

    /**
     * Static instance of analytics API.
     */
    private static final AnalyticsApi INSTANCE = new AnalyticsApi();
    /**
     * Access to analytics common.
     */
    private final BlackberryAnalyticsCommon analytics = BlackberryAnalyticsCommon.getInstance();

    /**
     * Only INSTANCE is ever created; callers reach it through getInstance.
     */
    private AnalyticsApi() {
    }

    /**
     * This method is reserved for 'Analytics'.
     */
    public static synchronized void initialize() {
    }

    /**
     * Singleton class - Get the object of analytics.
     *
     * @return {@link AnalyticsApi} instance.
     */
    public static AnalyticsApi getInstance() {
        return INSTANCE;
    }

    /**
     * This API registers BIS broadcast receiver.
     */
    public static synchronized void registerBisReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Takes this class's lock and then the class lock of BlackberryAnalyticsCommon. Failures
        // are only logged, and nothing is returned to the caller.
        BlackberryAnalyticsCommon.registerBisReceiver(receiver, intentFilter);
    }

    /**
     * This API is used to get context.
     */
    public Context getContext() {
        // Null until the analytics application has been set.
        return analytics.getContext();
    }

    /**
     * This API is used to get version of added module.
     *
     * @return String indicating module version.
     */
    public static String getApiVersion() {
        return ApiVersion.getVersion();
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
        // Null in each case listed above, so callers must check before use.
        return BlackberryAnalyticsCommon.getThreatLevel();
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
        return BlackberryAnalyticsCommon.getThreatDetails();
    }

    /**
     * This API displays the Analytics settings locally on screen.
     */
    public static synchronized void displaySettings() {
        // Shows nothing and only logs when initialization, a listener or persona is missing.
        BlackberryAnalyticsCommon.displayAnalyticsSettings();
    }

    /**
     * This API returns the Analytics entitlement status of SIS
     * loaded from secure storage.
     * It will return false based on below cases
     * 1) Invalid com.garrobex.dynamics.settings.json
     * 2) No BlackBerry Persona metadata found (or) BlackBerry Persona disabled
     * 3) No analytics Entitlement received from admin
     * 4) SDK not initialised.
     *
     * @return boolean true if SIS enabled else false
     */
    public static synchronized boolean isSisEnabled() {
        // Also false when the SDK is not initialized or no listener is set.
        return BlackberryAnalyticsCommon.isSisEnabled();
    }
}
