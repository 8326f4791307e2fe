/*
 * Handles taps on the launcher button by opening the launchpad. When customization is active, it
 * first starts push token registration and runs the registrar's pending actions, so that work
 * happens before openLaunchPad is called.
 */
package com.solmetro.launcher;

import android.view.View;

import com.solmetro.launcher.push.PushTokenRegistrar;
import com.solmetro.launcher.util.LauncherLog;

class LauncherButtonClickListener implements View.OnClickListener {
    final LauncherButtonController launcher;

    LauncherButtonClickListener(LauncherButtonController launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB", "launcher button onClick");
        if (launcher.isCustomizationActive()) {
            PushTokenRegistrar.start();
            PushTokenRegistrar.getInstance().runPendingActions();
        }
        LauncherButtonController.openLaunchPad(launcher, view);
    }
}
