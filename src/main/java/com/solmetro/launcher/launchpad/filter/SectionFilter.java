/*
 * Keeps only the items whose section matches the one given at construction.
 */
package com.solmetro.launcher.launchpad.filter;

import com.solmetro.launcher.launchpad.model.LaunchPadItem;

import java.util.ArrayList;
import java.util.Collection;

public final class SectionFilter implements ItemFilter<LaunchPadItem> {

    private final Section section;

    public SectionFilter(Section section) {
        this.section = section;
    }

    @Override
    public Collection<LaunchPadItem> filter(Collection<LaunchPadItem> collection) {

        // A null section turns filtering off and returns the input collection itself, not a copy.
        if (section == null) {
            return collection;
        }

        Collection<LaunchPadItem> items = new ArrayList<>();

        for (LaunchPadItem item : collection) {

            Section section = item.getSection();

            // Enum constants are singletons, so comparing them with == is exact.
            if (this.section == section) {
                items.add(item);
            }
        }

        return items;
    }
}
