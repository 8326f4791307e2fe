/*
 * Runs one-time upgrade steps keyed on a stored upgrade version: it resets cached web-app settings
 * in ConfigStore and deletes icon folders in app storage. It then records version 2, so later
 * calls skip the work.
 */
package com.solmetro.launcher.cache2;

import android.content.Context;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;

import java.io.File;

public class CacheCleaner {
    /**
     * This method is used to clear obsolete app parameters, web-apps JSON, and web-apps list last fetch
     * time, etc. be removing associated files.
     */
    public static void clearCache() {

        // The version checks are cumulative. A stored value of 0 runs both blocks. A stored value
        // of 1 skips the first block and only resets the last request time and the change key.
        int prevVersion = ConfigStore.getPreviousUpgradeVersion();
        if (prevVersion < 1) {
            ConfigStore.saveWebAppsJson("");
            ConfigStore.saveWebAppsChangeKey("");
            ConfigStore.saveAppStoreType(0);
            ConfigStore.saveWebAppsLastReqTime(0L);
            ConfigStore.clearCustomizationCache();

            // remove icons
            Context androidContext = HostingApp.getInstance().getContext();
            File icons = new File(androidContext.getFilesDir(), "webAppsIcons");
            if (icons.exists()) {
                deleteRecursively(icons);
            }
            File oldIcons = new File(androidContext.getFilesDir(), "icons");
            if (oldIcons.exists()) {
                deleteRecursively(oldIcons);
            }
        }
        if (prevVersion < 2) {
            ConfigStore.saveWebAppsLastReqTime(0L);
            ConfigStore.saveWebAppsChangeKey("");
        }
        // This is written last and on every call, so a second call reads 2 and changes nothing.
        ConfigStore.savePreviousUpgradeVersion(2);
    }

    /**
     * Deletion is depth-first: children go before their directory, because File.delete cannot
     * remove a directory that still has entries.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for(File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
