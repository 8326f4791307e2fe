// Stand-in for the secure-container SDK internal logger com.solmetro.gd.aqdzk.psj (writes to android.util.Log, never throws).
package com.solmetro.gd.aqdzk;

import android.util.Log;

public class psj {
    public static void eahy(Object tag, String message) { log(Log.ERROR, tag, message); }

    public static void pmopa(Object tag, String message) { log(Log.INFO, tag, message); }

    public static void tdoao(Object tag, String message) { log(Log.DEBUG, tag, message); }

    public static void jcf(Object tag, String message) { log(Log.VERBOSE, tag, message); }

    public static void ugpnv(String tag, String message) { log(Log.WARN, tag, message); }

    static void log(int level, Object tag, String message) {
        String t = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        try {
            Log.println(level, t, String.valueOf(message));
        } catch (RuntimeException ignored) {
            // logging never breaks the caller
        }
    }
}
