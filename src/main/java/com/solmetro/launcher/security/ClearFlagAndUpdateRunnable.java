/*
 * Turns off the manager's dual badge flag, then pushes the security status captured at
 * construction to the manager's view model.
 */
package com.solmetro.launcher.security;

import com.solmetro.launcher.bis.model.SecurityStatus;

class ClearFlagAndUpdateRunnable implements Runnable {
    final BisStatusManager manager;
    final SecurityStatus status;

    ClearFlagAndUpdateRunnable(BisStatusManager manager, SecurityStatus status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        // The flag is cleared before setStatus, so anything the status update triggers already
        // sees it as false.
        manager.dualBadgeEnabled = false;
        manager.viewModel.setStatus(status);
    }
}
