/*
 * Launcher item for an app store entry that does not come from a scanned section. launch
 * dispatches on the store type given to the constructor: UEM launches the service for identifier,
 * ACCESS opens the fixed store URI as a web app, and GPLAY opens the store through
 * PlayStoreLauncher.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.PlayStoreLauncher;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.WebAppsResponse;

/**
 * Root section for BB App Store
 */
public class InternalSection extends InternalLaunchItem {
    private WebAppsResponse.AppStoreType sectionType;
    private String identifier;
    private String storeUri;
    

    public InternalSection(WebAppsResponse.AppStoreType sectionType, String identifier, Drawable icon, String title) {
        // Every instance gets the same package and activity name, and LauncherItem's equals and
        // hashCode use only those two, so all instances compare equal whatever their store type.
        super(icon, title, "bbappStore");
        this.sectionType = sectionType;
        this.identifier = identifier;
        storeUri = "bbappstore://";
    }
    
    @Override
    public void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LauncherLog.info(AppItem.class, "Failed to launch Internal section. Launching context is not valid or other section is already initiated");
            return;
        }
        // identifier is read only for UEM. Any store type not listed here launches
        // nothing.
        switch (sectionType) {
        case UEM:
            ServiceLauncher.launchForPackage(activity, identifier, InternalSection.this);
            break;
        case ACCESS:
            ServiceLauncher.openWebApp(storeUri, activity, InternalSection.this);
            break;
        case GPLAY:
            PlayStoreLauncher.openPlayStore(activity, this);
            break;
        }
    }
}
