/*
 * Describes one section: title, icon, package, action, type code and enabled flag. Identity is the
 * package-and-action pair, shared by equals, hashCode and getId. toString adds the type code for
 * log lines. Title, icon, type and enabled play no part in identity.
 */
package com.solmetro.launcher.controller;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class SectionItem {
    private String title;
    private Drawable icon;
    private String packageName;
    private String action;
    private int type;
    private boolean enabled;

    public SectionItem(String title, Drawable icon, String packageName, String action, int type, boolean enabled) {
        this.title = title;
        this.icon = icon;
        this.packageName = packageName;
        this.action = action;
        this.type = type;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass equal a SectionItem that has the same package and action.
        if (!(o instanceof SectionItem)) return false;

        SectionItem that = (SectionItem) o;

        // A null action or packageName on this object throws NullPointerException here and in
        // hashCode.
        if (!action.equals(that.action)) return false;
        return packageName.equals(that.packageName);
    }

    public String getId() {
        // For package p.q and action open, the result is p.q.open.
        return packageName + "." + action;
    }

    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + action.hashCode();
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder(packageName);

        // A null or empty action is left out: package p with an empty action and type 2 gives
        // p|type="2".
        if (!TextUtils.isEmpty(action)) {
            builder.append("|action:\"").append(action).append("\"");
        }
        builder.append("|type=\"").append(type).append("\"");

        return builder.toString();
    }
}
