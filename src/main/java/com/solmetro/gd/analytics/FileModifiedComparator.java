package com.solmetro.gd.analytics;

import java.io.File;
import java.util.Comparator;

/**
 * Compare files with date of modification.
 */
final class FileModifiedComparator implements Comparator {
    @Override
    public int compare(final Object O1, final Object O2) {
        final File F1 = (File) O1;
        final File F2 = (File) O2;
        final long L1 = F1.lastModified();
        final long L2 = F2.lastModified();

        // Ascending order, oldest first; Long.compare avoids the overflow that subtracting
        // timestamps could cause.
        return Long.compare(L1, L2);
    }
}
