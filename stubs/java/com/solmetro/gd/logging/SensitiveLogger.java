// Stand-in for the secure-container SDK logger com.solmetro.gd.logging.SensitiveLogger (writes to android.util.Log).
package com.solmetro.gd.logging;

import android.util.Log;

public class SensitiveLogger {
    public static void info(String tag, String message) { Log.i(tag, String.valueOf(message)); }
}
