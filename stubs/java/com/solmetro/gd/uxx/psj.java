// Stand-in for the secure-container SDK internal collection logger com.solmetro.gd.uxx.psj (writes to android.util.Log)
// with its location-services probe.
package com.solmetro.gd.uxx;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

public class psj {
    public static void eahy(Throwable where, String tag, String message) { Log.d(tag, String.valueOf(message)); }

    public static void eahy(String tag, String message, Throwable error) { Log.e(tag, String.valueOf(message), error); }

    public static void pmopa(Throwable where, String tag, String message) { Log.w(tag, String.valueOf(message)); }

    /** Whether location services are on. */
    public static boolean eahy(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }
}
