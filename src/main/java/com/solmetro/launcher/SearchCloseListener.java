/*
 * When the search query is cleared, returns the activity to normal mode and refreshes the mode
 * views from the activity's resulting mode. Returns false in every case.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.ui.view.AppsSearchView;

class SearchCloseListener implements AppsSearchView.OnClearListener {
    final LaunchPadActivity activity;

    SearchCloseListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClear() {
        LaunchPadActivity.setMovementMode(activity, LaunchpadMode.NORMAL);
        activity.updateModeViews(activity.movementMode);
        return false;
    }
}
