package com.solmetro.launcher.webapps;

import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.WebAppItem;

import java.util.List;

/**
 * Maps one WebAppItem to a launcher item, using icons from the given list. An empty list means
 * cached icons only.
 */
class ItemConverter implements ServiceLauncher.Mapper {
    final WebAppsManager manager;

    final List apps;

    @Override
    public Object apply(Object obj) {
        WebAppItem webAppJsonObj = (WebAppItem) obj;
        // Only browserMode 1 enables the embedded browser, and then only for http and https URLs.
        boolean isEmbeddedBrowserEnabled = webAppJsonObj.getExtras().getLaunchMode() == 1;
        return WebAppsManager.buildWebApp(manager, webAppJsonObj, apps, isEmbeddedBrowserEnabled);
    }

    ItemConverter(WebAppsManager manager, List iconList) {
        this.manager = manager;
        this.apps = iconList;
    }
}
