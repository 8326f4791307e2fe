/*
 * Pairs a launcher app with the launchpad section it is shown in.
 */
package com.solmetro.launcher.launchpad.model;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.launchpad.filter.Section;

public class LaunchPadItem {

    private LauncherItem appInfo;
    private Section section;

    /**
     * Two items are equal when their app infos are equal and they are in the same section. The
     * argument must be a LaunchPadItem, or the cast throws.
     */
    @Override
    public boolean equals(Object o) {

        LaunchPadItem item = ((LaunchPadItem) o);
        return appInfo.equals(item.appInfo) && section == item.section;
    }

    public LaunchPadItem(LauncherItem appInfo, Section section) {
        this.appInfo = appInfo;
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    /**
     * Changing the section also changes how this item compares in equals, which drag moves rely on
     * when they retag an item.
     */
    public void setSection(Section section) {
        this.section = section;
    }

    public LauncherItem getAppInfo() {
        return appInfo;
    }
}
