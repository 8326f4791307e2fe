/*
 * Maps each SectionItem to an AppSection, for featured sections in LauncherController.
 */
package com.solmetro.launcher.controller;

import com.solmetro.launcher.util.ServiceLauncher;

class SectionMapper implements ServiceLauncher.Mapper {
    @Override
    public Object apply(Object input) {
        return new AppSection((SectionItem) input);
    }

    SectionMapper(LauncherController controller) {}
}
