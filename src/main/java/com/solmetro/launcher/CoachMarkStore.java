/*
 * Tracks which coach mark ids have been seen, loading the set from ConfigStore on first use and
 * caching it in a static field. Each new id is added to the cache and the whole set is saved back
 * at once. Both public methods are synchronized on the class, so reads and updates of the cached
 * set happen under one lock.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.util.LauncherLog;

import java.util.HashSet;

public class CoachMarkStore {
    private static HashSet<Integer> coachMarks;

    public static synchronized void markCoachMarkShown(int coachMarkId) {
        // add returns false for an id already in the set, so marking the same id twice triggers no
        // save.
        if (loadCoachMarks().add(coachMarkId) && coachMarks != null &&
                !ConfigStore.saveCoachMarksSeen(coachMarks)) {
            LauncherLog.errorWithTag(CoachMarkStore.class, "LAUNCHER_LIB", "Can't save coach marks");
        }
    }

    private static HashSet<Integer> loadCoachMarks() {
        if (coachMarks == null) {
            coachMarks = ConfigStore.getCoachMarksSeen();
            // When loading fails, the cache starts empty and that empty set is written back at
            // once.
            if (coachMarks == null) {
                LauncherLog.errorWithTag(CoachMarkStore.class, "LAUNCHER_LIB", "Can't load coach marks, resetting");
                coachMarks = new HashSet<>();
                synchronized (CoachMarkStore.class) {
                    if (!ConfigStore.saveCoachMarksSeen(coachMarks)) {
                        LauncherLog.errorWithTag(CoachMarkStore.class, "LAUNCHER_LIB", "Can't save coach marks");
                    }
                }
            }
        }
        return coachMarks;
    }

    public static synchronized boolean shouldShowCoachMark(int coachMarkId) {
        // An id should be shown only while it is absent from the seen set.
        return !loadCoachMarks().contains(coachMarkId);
    }
}
