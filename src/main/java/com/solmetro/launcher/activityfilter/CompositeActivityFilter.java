package com.solmetro.launcher.activityfilter;

import android.app.Activity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Combination of couple filters which is working with an activity and
 * pass it further to each served filter. When any of them return true
 * this combination will return true value as well.
 *
 */
public class CompositeActivityFilter implements ActivityFilter {

    private List<ActivityFilter> filters;

    /**
     * Filters are asked in the given order, and the first true stops the rest. With no filters,
     * matches always returns false.
     */
    public CompositeActivityFilter(ActivityFilter... activityFilters) {
        this.filters = new LinkedList<>();
        this.filters.addAll(Arrays.asList(activityFilters));
    }

    @Override
    public boolean matches(Activity activity) {
        for (ActivityFilter filter : this.filters) {
            if (filter.matches(activity)) {
                return true;
            }
        }
        return false;
    }

}
