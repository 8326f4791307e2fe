/*
 * Dismisses the coach mark on tap. It records coach mark 1 as seen and removes the view and its
 * container with a layout transition. It then clears the controller's coach mark state, refreshes
 * button visibility and tells the button manager about the current activity.
 */
package com.solmetro.launcher;

import android.view.View;

import com.solmetro.launcher.util.LauncherLog;

class CoachmarkClickListener implements View.OnClickListener {
    final View view;
    final LauncherButtonController launcher;

    CoachmarkClickListener(LauncherButtonController launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB", "coachmark onClick");
        // Nothing is done once the container has already been cleared.
        if (launcher.coachmarkContainer == null) {
            return;
        }
        CoachMarkStore.markCoachMarkShown(1);
        // The transition is set before the removal so that removing the view is animated.
        launcher.coachmarkContainer.setLayoutTransition(launcher.new ContainerLayoutTransition());
        // Removes the view given at construction, not the clicked view passed to onClick.
        launcher.coachmarkContainer.removeView(this.view);
        launcher.containerView.removeView(launcher.coachmarkContainer);
        LauncherButtonController.clearCoachmark(launcher, null);
        LauncherButtonController.refreshButtonVisibility(launcher);
        LauncherButtonController.buttonManager.onActivityChanged(launcher.activity);
    }
}
