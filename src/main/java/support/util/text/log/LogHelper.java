/*
 * logWithValue appends the boolean to the caller's own builder before logging at info level, so
 * the builder is changed: "enabled=" with true logs "enabled=true".
 */
package support.util.text.log;

import android.util.Log;

/**
 * Builds log messages and logs a value with them.
 */
public class LogHelper {
    public static StringBuilder newMessage(String text) {
        return new StringBuilder(text);
    }

    public static void logWithValue(boolean value, StringBuilder message, String tag) {
        Log.i(tag, message.append(value).toString());
    }
}
