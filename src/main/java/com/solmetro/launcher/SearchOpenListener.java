/*
 * Only switches the activity's movement mode to search; it does not refresh the mode views itself.
 */
package com.solmetro.launcher;

import android.view.View;

import com.solmetro.launcher.launchpad.LaunchpadMode;

class SearchOpenListener implements View.OnClickListener {
    final LaunchPadActivity activity;

    SearchOpenListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LaunchPadActivity.setMovementMode(activity, LaunchpadMode.SEARCH);
    }
}
