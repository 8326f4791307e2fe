/*
 * Gives the analytics code the client version and the host package name.
 */
package com.garrobex.analytics.analyticsengine;

/**
 * The entitlement holder kept by DeviceEnvironment (GdAnalyticsReceiver).
 */
public interface AnalyticsEngineBase {
    String getClientVersion();

    String getAppPackageName();
}
