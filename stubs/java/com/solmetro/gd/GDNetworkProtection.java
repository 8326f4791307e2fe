// Stand-in for the secure-container SDK class com.solmetro.gd.GDNetworkProtection (network outage probes).
package com.solmetro.gd;

public class GDNetworkProtection {
    private static final GDNetworkProtection INSTANCE = new GDNetworkProtection();

    public static GDNetworkProtection getInstance() { return INSTANCE; }

    public boolean isCaptivePortal() { return false; }

    public boolean isUnknownOutage() { return false; }

    public String getConnectivityActionIntentAction() { return "com.solmetro.gd.CONNECTIVITY_CHANGE"; }
}
