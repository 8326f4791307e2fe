/*
 * Uncaught-exception hook for the analytics engine.
 */
package com.garrobex.analytics.analyticsengine;

/**
 * Records an uncaught exception as an analytics event, then hands it to the default handler.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The shared analytics object that receives and flushes the crash event.
     */
    private final BlackberryAnalyticsCommon common;

    CrashHandler(BlackberryAnalyticsCommon common) {
        this.common = common;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Events are flushed before the exception is handed on, because the default handler
        // normally ends the process.
        common.recordEvent("crash");
        common.flushEvents();
        BlackberryAnalyticsCommon.passToDefaultCrashHandler(common, thread, throwable);
    }
}
