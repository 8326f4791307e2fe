/*
 * Wraps a string in a new StringBuilder so a caller can append further parts of a log line.
 */
package common.text.util.helper;

/** Small string helper used when building log lines. */
public final class LogHelper {
    private LogHelper() {
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }
}
