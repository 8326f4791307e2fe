// Stand-in for the secure-container SDK interface com.solmetro.gd.ui.utils.sis.AnalyticsLogger.
package com.solmetro.gd.ui.utils.sis;

public interface AnalyticsLogger {
    void i(String tag, String message);
    void v(String tag, String message);
    void w(String tag, String message);
    void sensitiveI(String tag, String message);
}
