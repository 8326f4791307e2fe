// Stand-in for the secure-container SDK logger com.solmetro.gd.logging.Logger (writes to android.util.Log).
package com.solmetro.gd.logging;

import android.util.Log;

public class Logger {
    public static void info(String tag, String message) { Log.i(tag, String.valueOf(message)); }

    public static void verbose(String tag, String message) { Log.v(tag, String.valueOf(message)); }

    public static void warning(String tag, String message) { Log.w(tag, String.valueOf(message)); }

    public static void log(String tag, String message) { Log.d(tag, String.valueOf(message)); }
}
