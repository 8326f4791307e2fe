/*
 * Switches the activity into search mode, then refreshes the mode-dependent views from the
 * activity's movementMode field as setMovementMode left it.
 */
package com.solmetro.launcher;

import android.view.View;

import com.solmetro.launcher.launchpad.LaunchpadMode;

class SearchClickListener implements View.OnClickListener {
    final LaunchPadActivity activity;

    SearchClickListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LaunchPadActivity.setMovementMode(activity, LaunchpadMode.SEARCH);
        activity.updateModeViews(activity.movementMode);
    }
}
