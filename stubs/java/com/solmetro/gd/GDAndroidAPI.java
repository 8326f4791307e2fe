// Stand-in for the secure-container SDK interface com.solmetro.gd.GDAndroidAPI (the subset the analytics engine calls).
package com.solmetro.gd;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.Map;
import java.util.Vector;

public interface GDAndroidAPI {
    int getEntitlementVersions(String id, GDEntitlementVersionsRequestCallback callback);
    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
    void unregisterReceiver(BroadcastReceiver receiver);
    Vector<GDServiceProvider> getServiceProvidersFor(String id, String version, GDServiceType type);
    String getClientVersion();
    Map<String, Object> getApplicationConfig();
}
