// Stand-in for the secure-container SDK logger com.solmetro.gd.log.Logger (writes to android.util.Log).
package com.solmetro.gd.log;

import android.util.Log;

public class Logger {
    public static void info(Object tag, String message) { Log.i(String.valueOf(tag), String.valueOf(message)); }

    public static void error(Object tag, String message) { Log.e(String.valueOf(tag), String.valueOf(message)); }
}
