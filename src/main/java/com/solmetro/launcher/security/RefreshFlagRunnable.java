/*
 * Recomputes the manager's dual badge flag, setting it to whatever BisStatusManager.isOnLaunchPad
 * reports for that manager when run.
 */
package com.solmetro.launcher.security;

class RefreshFlagRunnable implements Runnable {
    final BisStatusManager manager;

    RefreshFlagRunnable(BisStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.dualBadgeEnabled = BisStatusManager.isOnLaunchPad(manager);
    }
}
