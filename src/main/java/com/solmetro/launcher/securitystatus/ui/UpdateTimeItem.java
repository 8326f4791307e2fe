/*
 * Row carrying the report date, which UpdateTimeViewHolder shows as a time relative to now.
 */
package com.solmetro.launcher.securitystatus.ui;

import java.util.Date;

public class UpdateTimeItem implements RiskEntry {
    private final Date date;

    public UpdateTimeItem(final Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public int getType() {
        return RiskEntry.TIMESTAMP;
    }
}
