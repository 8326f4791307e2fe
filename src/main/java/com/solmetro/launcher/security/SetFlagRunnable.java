/*
 * Sets the manager's dual badge flag to the value captured at construction, deferring the write
 * until run is called.
 */
package com.solmetro.launcher.security;

class SetFlagRunnable implements Runnable {
    final BisStatusManager manager;
    final boolean flag;

    SetFlagRunnable(BisStatusManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.dualBadgeEnabled = flag;
    }
}
