/*
 * Forwards each security status change from the status source into the controller's view model,
 * which in turn updates the bound button's description. The controller constructor registers it
 * once.
 */
package com.solmetro.launcher.button;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.security.BisStatusSource;

class SecurityStatusListener implements BisStatusSource.StatusListener {
    final LauncherButtonController controller;

    SecurityStatusListener(LauncherButtonController controller) {
        this.controller = controller;
    }

    @Override
    public void onStatusChanged(SecurityStatus newStatus) {
        this.controller.viewModel.setSecurityStatus(newStatus);
    }
}
