/*
 * Row holding the text that RiskAdapter opens as a URL when the row is clicked.
 */
package com.solmetro.launcher.securitystatus.ui;

public class ReportItem implements RiskEntry {

    private final String message;

    public ReportItem(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return RiskEntry.REPORT;
    }
}
