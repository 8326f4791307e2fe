/*
 * Converts one stored web app item into a launcher item for ServiceLauncher.map, passing along the
 * icon list given at construction. A launch mode of 1 in the item's extras enables the embedded
 * browser; any other mode does not.
 */
package com.solmetro.launcher.webapps;

import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.WebAppItem;

import java.util.List;

class ItemConverter implements ServiceLauncher.Mapper {
    final WebAppsManager manager;

    final List icons;

    @Override
    public Object apply(Object obj) {
        WebAppItem webAppItem = (WebAppItem) obj;
        boolean isEmbeddedBrowserEnabled = webAppItem.getExtras().getLaunchMode() == 1;
        return WebAppsManager.buildWebApp(manager, webAppItem, icons, isEmbeddedBrowserEnabled);
    }

    ItemConverter(WebAppsManager manager, List iconList) {
        this.manager = manager;
        this.icons = iconList;
    }
}
