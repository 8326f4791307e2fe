/*
 * Section view source whose favorite limit is a fixed count given at construction. The
 * activity.super call binds the inner superclass to that activity.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.launchpad.drag.LaunchPadHost;
import com.solmetro.launcher.launchpad.drag.LaunchPadRelay;

class FixedCountAdapter extends LaunchPadActivity.SectionViewSource {
    final int itemCount;

    FixedCountAdapter(LaunchPadActivity activity, LaunchPadHost host, LaunchPadRelay relay, int count) {
        activity.super(host, relay);
        this.itemCount = count;
    }

    @Override
    public int getMaxFavoriteCount() {
        return itemCount;
    }
}
