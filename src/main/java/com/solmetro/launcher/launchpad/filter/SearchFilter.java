/*
 * Keeps launchpad items whose app title starts with the current query, ignoring case.
 */
package com.solmetro.launcher.launchpad.filter;

import com.solmetro.launcher.launchpad.model.LaunchPadItem;

import java.util.ArrayList;
import java.util.Collection;

public class SearchFilter implements ItemFilter<LaunchPadItem> {

    /**
     * The query starts empty, and every title starts with the empty string, so all items pass
     * until setQuery is called.
     */
    private String query = "";

    @Override
    public Collection<LaunchPadItem> filter(Collection<LaunchPadItem> collection) {

        Collection<LaunchPadItem> items = new ArrayList<>();

        for (LaunchPadItem item : collection) {

            String appName = item.getAppInfo().getTitle();
            String preparedAppName = appName.toLowerCase();

            // For example, the query "ma" keeps "Mail" and "Maps" but not "Gmail".
            String preparedQuery = query.toLowerCase();
            if (preparedAppName.startsWith(preparedQuery)) {
                items.add(item);
            }
        }

        return items;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
