/*
 * isLoggingDisabled always returns false. LoggerInitTask ignores its constructor argument, and its
 * background step does nothing and returns null.
 */
package com.solmetro.launcher.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Build-time logging switch. Masking stays on: logging is never disabled by a setting.
 */
final class BuildFlags {

    private BuildFlags() {
    }

    static boolean isLoggingDisabled() {
        return false;
    }

    /** Started by LauncherLog.init; the tree gives it nothing to read, so it only runs once. */
    static class LoggerInitTask extends AsyncTask<Context, Void, Void> {

        LoggerInitTask(Object unused) {
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            return null;
        }
    }
}
