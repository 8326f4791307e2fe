/*
 * Forwards a tag and a message to the Android log at debug level.
 */
package logging;

import android.util.Log;

/** Debug log helper. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
