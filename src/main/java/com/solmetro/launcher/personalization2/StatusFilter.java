package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.util.ServiceLauncher;

/**
 * Matches items whose sort order is 4 or 5; ItemListMerger rejects these from the raw items.
 */
class StatusFilter implements ServiceLauncher.ItemFilter {

    StatusFilter(ItemListMerger merger) {
    }

    @Override
    public Object apply(Object object) {
        LauncherItem item = (LauncherItem) object;
        return item.getSortOrder() == 4 || item.getSortOrder() == 5;
    }
}
