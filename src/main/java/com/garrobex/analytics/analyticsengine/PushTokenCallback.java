package com.garrobex.analytics.analyticsengine;

/**
 * Receiver of the push token asked for with GdAnalyticsReceiver.requestPushToken.
 */
public interface PushTokenCallback {
}
