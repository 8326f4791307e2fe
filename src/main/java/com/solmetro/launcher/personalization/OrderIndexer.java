/*
 * Maps a launcher item to its position in a computed order; IndexComparator sorts by it.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherItem;

public interface OrderIndexer {
    Integer indexOf(LauncherItem item);
}
