/*
 * Wraps a Section as a launchable item that starts the section package's own launch activity. Its
 * activity name is empty, so getComponentName is overridden to return the bare package name
 * instead of the inherited dotted form. launch resolves the intent through the PackageManager,
 * starts it with a fade transition and then finishes the calling activity.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solmetro.launcher.util.LauncherLog;

/**
 * Represents section entity. Contains enough data to find system package
 * entity.
 * 
 */
public class AppItem extends LauncherItem {
    public AppItem(Section section) {
        super(section.icon, section.getTitle(), section.getPackageName(), "");
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    @Override
    public void launch(Activity activity) {
        // A finishing activity is skipped, which covers the case where an earlier launch here
        // already called finish, so a second tap does nothing.
        if (activity == null || activity.isFinishing()) {
            LauncherLog.info(AppItem.class,
                            "Failed to launch application. Launching context is not valid or other action is already initiated");
            return;
        }

        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LauncherLog.info(AppItem.class,
                    "Failed to launch application."
                            + " Couldn't get launch intent for package: "
                            + packageName);
            return;
        }
        LauncherLog.info(AppItem.class, "Launching application " + packageName);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
    }

    @Override
    public String getComponentName() {
        return packageName;
    }
}
