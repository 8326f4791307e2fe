// Stand-in for the secure-container SDK class com.solmetro.gd.net.GDConnectivityManager: push-channel availability
// comes from the setting "pushAvailable" of gd-settings.json.
package com.solmetro.gd.net;

import com.solmetro.gd.GDAndroid;

public class GDConnectivityManager {
    /** The container's network state. */
    public static class GDNetworkInfo {
        public boolean isPushChannelAvailable() { return GDAndroid.getInstance().setting("pushAvailable", true); }
    }

    public static GDNetworkInfo getActiveNetworkInfo() { return new GDNetworkInfo(); }
}
