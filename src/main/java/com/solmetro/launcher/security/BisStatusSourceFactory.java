/*
 * Chooses the BisStatusSource implementation. It returns the simulated singleton when
 * BooleanConstants.falseValue is true. Otherwise it returns a new AnalyticsStatusSource if the
 * analytics engine class loads, or else a shared stub that reports disabled, NONE and null
 * details.
 */
package com.solmetro.launcher.security;

import com.solmetro.launcher.BooleanConstants;
import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.util.LauncherLog;

public class BisStatusSourceFactory
{
    /**
     * This single instance is shared by all callers and never calls notifyListeners, so its
     * listeners never receive updates.
     */
    private static final BisStatusSource disabledSource = new BisStatusSource()
    {
        @Override
        public boolean isEnabled()
        {
            return false;
        }

        @Override
        public SecurityStatus getCurrentStatus()
        {
            return SecurityStatus.NONE;
        }

        @Override
        public SecurityReport getStatusDetails()
        {
            return null;
        }
    };

    public static BisStatusSource create()
    {
        if (BooleanConstants.falseValue)
            return SimulatedStatusSource.getInstance();

        boolean found = true;
        try
        {
            // Probe for the analytics library at runtime; it may be missing from some builds.
            final String ANALYTICS_ENGINE_CLASS_NAME = "com.garrobex.analytics" + ".analyticsengine.a";
            // Loading by name avoids a direct reference, so a missing class becomes a
            // ClassNotFoundException instead of a link failure.
            Class.forName(ANALYTICS_ENGINE_CLASS_NAME);
        }
        catch (ClassNotFoundException e)
        {
            found = false;
        }

        if (!found)
        {
            LauncherLog.debug(BisStatusSourceFactory.class, "No Analytics library found. BIS features are disabled.");
            return disabledSource;
        }

        return new AnalyticsStatusSource();
    }
}
