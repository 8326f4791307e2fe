package com.solmetro.launcher;

import android.view.View;

import com.solmetro.launcher.launchpad.LaunchpadMode;

class NormalModeClickListener implements View.OnClickListener {
    final LaunchPadActivity activity;


    NormalModeClickListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LaunchPadActivity.setMovementMode(activity, LaunchpadMode.NORMAL);
        // On leaving edit modes, favorites show only when there are items, and the tab order is
        // persisted.
        activity.setFavoritesVisible(activity.favoritesAdapter.getItems().size() != 0);
        LaunchPadActivity.restoreModeViews(activity);
        activity.persistTabOrder(true);
        activity.updateEditTitles(LaunchpadMode.NORMAL);
    }
}
