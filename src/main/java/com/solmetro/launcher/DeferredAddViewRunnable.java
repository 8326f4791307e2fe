/*
 * Attaches the coach mark container to the controller's container view once the launcher
 * configuration exists. Until then it reposts itself every 200 ms on the controller's handler.
 */
package com.solmetro.launcher;

import android.view.ViewGroup;

import com.solmetro.launcher.util.LauncherLog;

class DeferredAddViewRunnable implements Runnable {
    final LauncherButtonController launcher;

    DeferredAddViewRunnable(LauncherButtonController launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB", "run start");
        if (launcher.launcherConfig == null) {
            // Reposting instead of waiting keeps the handler's thread free while launcherConfig is
            // still null.
            launcher.handler.postDelayed(this, 200);
            return;
        }
        // The pending coach mark is cleared before the containerView check, so it is cleared even
        // when nothing gets attached.
        LauncherButtonController.clearPendingCoachmark(launcher, null);
        if (launcher.containerView == null) {
            return;
        }
        launcher.containerView.setLayoutTransition(launcher.new ContainerLayoutTransition());
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere, so the container is detached first.
        if (launcher.coachmarkContainer.getParent() != null) {
            ((ViewGroup) launcher.coachmarkContainer.getParent())
                    .removeView(launcher.coachmarkContainer);
        }
        launcher.containerView.addView(launcher.coachmarkContainer, launcher.createLayoutParams());
        LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB", "run end");
    }
}
