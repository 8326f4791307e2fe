/*
 * Logs and triggers a full notifyDataSetChanged on one QuickActionAdapter; callers run it on the
 * UI thread, directly or through runOnUiThread.
 */
package com.solmetro.launcher.launchpad.adapter;

import com.solmetro.launcher.util.LauncherLog;

class RefreshRunnable implements Runnable {

    final QuickActionAdapter adapter;

    RefreshRunnable(QuickActionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        LauncherLog.infoWithTag(QuickActionAdapter.class, "Personalization Service", "notifyDataSetChanged");
        adapter.notifyDataSetChanged();
    }
}
