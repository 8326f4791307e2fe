/*
 * Builds an OrderIndexer for the given launcher items; DefaultOrderProvider and
 * StoredOrderProvider implement it.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherItem;

import java.util.List;

public interface OrderProvider {
    OrderIndexer createIndexer(List<LauncherItem> items);
}
