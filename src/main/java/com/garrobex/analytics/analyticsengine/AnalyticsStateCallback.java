/*
 * Callback for analytics state changes, geolocation entitlement, the first unlock and
 * authorization, each taking no arguments.
 */
package com.garrobex.analytics.analyticsengine;

/**
 * Told by GdAnalyticsReceiver about entitlement and container state changes.
 */
public interface AnalyticsStateCallback {
    void onAnalyticsStateChanged();

    void onGeoLocationEntitlementReceived();

    void onUnlockedOnce();

    void onAuthorized();
}
