// Stand-in for the secure-container SDK class com.solmetro.gd.analytics.AnalyticsSettingsHandler (analytics
// settings holder; nothing calls it, shape only).
package com.solmetro.gd.analytics;

import com.solmetro.gd.transfer.PolicySettings;

import org.json.JSONObject;

public class AnalyticsSettingsHandler {
    protected JSONObject settingsJson = new JSONObject();

    public void applyPolicy(PolicySettings settings) {
    }

    protected void applyStoredSettings() {
    }
}
