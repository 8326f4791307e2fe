/*
 * Section view source whose favorite limit is the current number of items in the repository. Each
 * call reloads the items, so the limit follows repository changes.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.launchpad.drag.LaunchPadHost;
import com.solmetro.launcher.launchpad.drag.LaunchPadRelay;
import com.solmetro.launcher.personalization2.TransformingRepository;

class ItemCountAdapter extends LaunchPadActivity.SectionViewSource {
    final TransformingRepository items;

    ItemCountAdapter(LaunchPadActivity activity, LaunchPadHost host, LaunchPadRelay relay, TransformingRepository items) {
        activity.super(host, relay);
        this.items = items;
    }

    @Override
    public int getMaxFavoriteCount() {
        return items.loadItems().size();
    }
}
