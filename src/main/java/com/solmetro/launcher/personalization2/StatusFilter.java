package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.WebApp;

/**
 * Matches items with a web app's sort order (4 or 5); ItemListMerger rejects these from the raw
 * items.
 */
class StatusFilter implements ServiceLauncher.ItemFilter {

    StatusFilter(ItemListMerger merger) {
    }

    @Override
    public Object apply(Object object) {
        LauncherItem item = (LauncherItem) object;
        return item.getSortOrder() == WebApp.WEBAPP_SORT_ORDER_INTERNAL || item.getSortOrder() == WebApp.WEBAPP_SORT_ORDER_NATIVE;
    }
}
