/*
 * Responds to launchpad mode changes by recording on the activity whether favorites are empty,
 * then setting favorites visibility and updating their layout.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;

class LaunchPadModeListener2 implements LaunchpadAdapter.ModeListener {
    final LaunchPadActivity activity;

    LaunchPadModeListener2(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(LaunchpadMode launchpadMode, boolean isFavoritesEmpty) {
        activity.setFavoritesEmpty(isFavoritesEmpty);
        // The decision reads the activity's movementMode, not the mode argument. Empty favorites
        // are hidden unless that mode is MOVE_OUTSIDE, and SEARCH hides them in any case; for
        // example, empty favorites with MOVE_OUTSIDE stay visible.
        boolean hidden = isFavoritesEmpty && (activity.movementMode != LaunchpadMode.MOVE_OUTSIDE);
        activity.setFavoritesVisible(!hidden && (activity.movementMode != LaunchpadMode.SEARCH));
        activity.updateFavoritesLayout();
    }
}
