/*
 * Sorts File objects from oldest to newest modification time.
 */
package com.solmetro.gd.analytics;

import java.io.File;
import java.util.Comparator;

/**
 * Compare files with date of modification.
 */
final class FileModifiedComparator implements Comparator {
    @Override
    public int compare(final Object first, final Object second) {
        final long firstModified = ((File) first).lastModified();
        final long secondModified = ((File) second).lastModified();

        // Long.compare avoids the overflow that subtracting the two times could cause. A file that
        // does not exist reports 0 and so sorts first.
        return Long.compare(firstModified, secondModified);
    }
}
