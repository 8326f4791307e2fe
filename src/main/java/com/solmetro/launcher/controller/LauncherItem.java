/*
 * Base type for anything the launcher can show and start: it holds icon, title, package and
 * activity name, and subclasses supply a sort order and a launch step. Identity rests on the
 * package and activity names alone, so two items with different titles or icons are equal and hash
 * alike, and both names must be non-null for equals and hashCode to work.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Represents launcher entity. Contains enough data to find system section entity.
 * 
 */
public abstract class LauncherItem {
    Drawable icon;
    String title;
    String packageName;
    String activityName;

    public LauncherItem(Drawable icon, String title, String packageName, String activityName) {
        this.icon = icon;
        this.title = title;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public abstract int getSortOrder();

    /**
     * Launches configured activity.
     *
     * @param context
     *            Context for launching activity
     */
    public abstract void launch(Activity context);

    public String getComponentName() {
        // Joins package and activity with a dot: "a.b" and "Main" give "a.b.Main". An empty
        // activity name leaves a trailing dot ("a.b."), which is why AppItem overrides this.
        return String.format("%s.%s", packageName, activityName);
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LauncherItem)) {
            return false;
        }
        LauncherItem rhs = (LauncherItem) obj;
        if (!activityName.equals(rhs.activityName)) {
            return false;
        }
        if (!packageName.equals(rhs.packageName)) {
            return false;
        }
        return true;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
    
    @Override
    public int hashCode() {
        int hash = packageName.hashCode();
        hash = hash * 31 + activityName.hashCode();
        return hash;
    }
}
