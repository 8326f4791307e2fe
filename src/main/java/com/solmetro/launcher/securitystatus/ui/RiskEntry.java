package com.solmetro.launcher.securitystatus.ui;

/**
 * Common type for every row in the security status list.
 */
public interface RiskEntry {

    // possible values of the getType function
    int HEADER = 0;
    int DETAIL = 1;
    int REPORT = 2;
    int TIMESTAMP = 3;
    int SETTINGS = 4;

    int getType();
}
