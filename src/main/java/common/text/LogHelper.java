/*
 * Wraps a string in a new StringBuilder so a caller can append further parts of a log line.
 */
package common.text;

/** Small string helper used when building log lines. */
public final class LogHelper {
    private LogHelper() {
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
