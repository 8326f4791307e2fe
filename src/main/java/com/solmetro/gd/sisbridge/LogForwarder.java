/*
 * Routes the sis AnalyticsLogger calls into the app's logging, mapping each of i, v and w onto the
 * matching Logger level.
 */
package com.solmetro.gd.sisbridge;

import com.solmetro.gd.logging.Logger;
import com.solmetro.gd.logging.SensitiveLogger;
import com.solmetro.gd.ui.utils.sis.AnalyticsLogger;

public class LogForwarder implements AnalyticsLogger
{
    @Override
    public void i(String tag, String str) {
        Logger.info(tag, str);
    }

    @Override
    public void v(String tag, String str) {
        Logger.verbose(tag, str);
    }

    @Override
    public void w(String tag, String str) {
        Logger.warning(tag, str);
    }

    /**
     * Sensitive text goes to SensitiveLogger rather than Logger.
     */
    @Override
    public void sensitiveI(String tag, String str) {
        SensitiveLogger.info(tag, str);
    }
}
