/*
 * Builds a JSON object with the timezone, OS version and app version for an analytics session.
 * Each value comes from the analytics store when one is stored there, and from the live device
 * otherwise.
 */
package com.solmetro.gd.analytics;

import android.content.Context;
import android.os.Build;

import com.garrobex.analytics.analyticsengine.AnalyticsStorage;
import com.garrobex.analytics.analyticsengine.DeviceEnvironment;
import com.solmetro.gd.storage.KeyValueStore;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is general device info for analytic session.
 * Adds timezone,OS version,app version.
 */
public class DeviceInfoBuilder {
    public JSONObject build(Context context){
        JSONObject json = new JSONObject();
        try {
            KeyValueStore storage = AnalyticsStorage.getStore();
            String tz = storage.getString("timezone");
            String currentOsVersion = storage.getString("currentOsVersion");
            String appVersion = storage.getString("appVersion");
            // A stored value that is null, or blank after trimming (such as "  "), falls back to
            // the live value. For example, a missing timezone becomes the default TimeZone ID.
            json.put("tz", tz== null || tz.trim().isEmpty()? TimeZone.getDefault().getID() : tz);
            json.put("osversion", currentOsVersion == null || currentOsVersion.trim().isEmpty()? Build.VERSION.RELEASE : currentOsVersion);
            json.put("appVersion", appVersion == null || appVersion.trim().isEmpty()? DeviceEnvironment.getAppVersion(context) : appVersion );
        } catch (final JSONException exception) {
            // A failed put is only printed, so the caller still gets the object with the keys
            // added before the failure.
            exception.printStackTrace();
        }
       return json;
    }
}
