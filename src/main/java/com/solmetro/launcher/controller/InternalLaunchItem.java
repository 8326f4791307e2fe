package com.solmetro.launcher.controller;

import android.graphics.drawable.Drawable;

/**
 * Represents internal launcher item, it does not belong to any section
 * but it is a launcher item which can be launched by launcher.
 */
public abstract class InternalLaunchItem extends LauncherItem {
    public InternalLaunchItem(Drawable icon, String title, String activityName) {
        // All internal items share this package name, so only activityName tells them apart.
        super(icon, title, "com.solmetro.launcher.internal", activityName);
    }

    @Override
    public int getSortOrder() {
        // Fixed sort order 6, compared with AppItem's 0.
        return 6;
    }
}
