/*
 * Keeps the analytics receiver's include-container setting equal to the user correlation flag,
 * both when a policy arrives and when stored settings are reapplied, in each case after the parent
 * handler has run.
 */
package com.solmetro.gd.analytics;

import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;
import com.solmetro.gd.transfer.PolicySettings;

/**
 * Passes the user correlation setting on to the analytics receiver.
 */
public class AnalyticsSwipeProvider extends AnalyticsSettingsHandler {

    @Override
    public void applyPolicy(final PolicySettings sis){
        super.applyPolicy(sis);
        GdAnalyticsReceiver.getInstance().setIncludeContainer(sis.isUserCorrelationEnabled());
    }

    @Override
    protected void applyStoredSettings() {
        super.applyStoredSettings();
        // A stored settings object without this key gives false.
        GdAnalyticsReceiver.getInstance().setIncludeContainer(settingsJson.optBoolean("configuration_user_correlation", false));
    }
}
