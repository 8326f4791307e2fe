package com.solmetro.launcher.bis.model;

import com.solmetro.launcher.util.LauncherLog;

/**
 * This enum stores the current possible statuses of security.
 *
 */
public enum SecurityStatus {

    /**
     * Declaration order is severity order. SecurityReport sorts by ordinal, so reordering
     * constants changes that sort.
     */
    NONE("NONE"),

    UNKNOWN("UNKNOWN"),

    /**
     * Security is in a low risk state
     */
    LOW("LOW"),

    /**
     * Security is in a medium risk state
     */
    MEDIUM("MEDIUM"),

    /**
     * Security is in a high risk state
     */
    HIGH("HIGH"),

    /**
     * Security is in a critical risk state
     */
    CRITICAL("CRITICAL");


    private final String value;

    SecurityStatus(String value) {
        this.value = value;
    }

    /**
     * Matches case-insensitively. Null or unmatched input logs an error and returns UNKNOWN, never
     * null.
     */
    public static SecurityStatus fromValue(String value) {
        for (SecurityStatus status : SecurityStatus.values()) {
            if (status.value.equalsIgnoreCase(value)) {
                return status;
            }
        }
        LauncherLog.error("LAUNCHER_LIB LBIS", "Bad security value received. Using UNKNOWN.");
        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
