/*
 * Applies each change of search text to the apps list by choosing the adapter's filter, and tells
 * the favorites pane whether a query is active. Returns false in every case.
 */
package com.solmetro.launcher;

import android.text.TextUtils;

import com.solmetro.launcher.ui.view.AppsSearchView;

import java.util.Locale;

class SearchTextListener implements AppsSearchView.OnQueryListener {
    final LaunchPadActivity activity;

    SearchTextListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryChanged(String newText) {
        boolean hasQuery;
        // Lowercased with the default locale, so the search filter always receives lowercase text.
        String query = newText.toLowerCase(Locale.getDefault());
        // An empty query restores the section filter. Otherwise the search filter filters by the
        // query.
        if (TextUtils.isEmpty(query)) {
            hasQuery = false;
            activity.appsAdapter.setFilter(activity.sectionsFilter);
        } else {
            hasQuery = true;
            activity.searchFilter.setQuery(query);
            activity.appsAdapter.setFilter(activity.searchFilter);
        }
        LaunchPadActivity.refreshFavoritesPane(activity, hasQuery);
        return false;
    }
}
