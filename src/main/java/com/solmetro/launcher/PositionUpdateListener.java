/*
 * Receives layout state changes and moves the launcher button to the reported position only when
 * the state is valid. Button visibility is refreshed and the change is logged on every call.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.geometry.Point2;
import com.solmetro.launcher.util.LauncherLog;

class PositionUpdateListener implements LauncherLayout.StateListener {
    final LauncherButtonController launcher;

    PositionUpdateListener(LauncherButtonController launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onStateChanged(Point2 position, boolean isValid) {
        if (isValid) {
            LauncherButtonController.placeButton(launcher, position.getX(), position.getY());
        }
        // This also runs for invalid states, which leave the button where it was last placed.
        LauncherButtonController.refreshButtonVisibility(launcher);
        LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB", "onPositionUpdated pos: " + position + ", valid: " + isValid);
    }
}
