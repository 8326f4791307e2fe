/*
 * Static wrapper that sends every message to Logcat at debug level; it is never instantiated.
 */
package base.util.diagnostics.logging;

import android.util.Log;

/** Debug log helper. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
