/*
 * Adds the SDK client version under the key bbdsdkversion to the device info object, after the
 * parent has filled in the timezone, OS and app version. The stored value is preferred and the
 * entitlement is the fallback.
 */
package com.solmetro.gd.analytics;

import android.content.Context;

import com.garrobex.analytics.analyticsengine.AnalyticsStorage;
import com.garrobex.analytics.analyticsengine.DeviceEnvironment;
import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is general device info for analytic session.
 * Adds version of BBD SDK.
 */
public class SdkVersionInfoBuilder extends DeviceInfoBuilder {

    @Override
    public JSONObject build(Context context) {
        JSONObject deviceInfo = super.build(context);
        try {
            String bbdSDKVersion = AnalyticsStorage.getStore().getString("bbdSDKVersion");
            // If the stored version is null or blank, the entitlement's client version is used.
            // The cast expects a GdAnalyticsReceiver, and a ClassCastException is not caught by
            // the JSONException handler.
            if (bbdSDKVersion == null || bbdSDKVersion.trim().isEmpty()) {
                bbdSDKVersion = ((GdAnalyticsReceiver) DeviceEnvironment.getEntitlement()).getClientVersion();
            }
            deviceInfo.put("bbdsdkversion", bbdSDKVersion);
        } catch (JSONException exception) {
            // After a failed put, the object is still returned with the parent's keys.
            exception.printStackTrace();
        }
        return deviceInfo;
    }
}
