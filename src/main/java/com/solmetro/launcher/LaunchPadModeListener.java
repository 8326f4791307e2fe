/*
 * Forwards adapter mode changes to the activity, passing on only whether the apps list is empty.
 * The new mode itself is not used.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;

class LaunchPadModeListener implements LaunchpadAdapter.ModeListener {
    final LaunchPadActivity activity;

    LaunchPadModeListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(LaunchpadMode mode, boolean empty) {
        activity.setAppsEmpty(empty);
    }
}
