/*
 * Orders launcher items by ascending position from an OrderIndexer, comparing the difference of
 * the two indices.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherItem;

import java.util.Comparator;

public class IndexComparator implements Comparator {

        private OrderIndexer indexer;

        public IndexComparator(OrderIndexer indexer) {
            this.indexer = indexer;
        }

        @Override
        public int compare(Object o1, Object o2) {
            LauncherItem item1 = (LauncherItem) o1;
            LauncherItem item2 = (LauncherItem) o2;

            // A negative result puts item1 first; the indexer is queried for both items on every
            // comparison.
            return indexer.indexOf(item1) - indexer.indexOf(item2);
        }
    }
