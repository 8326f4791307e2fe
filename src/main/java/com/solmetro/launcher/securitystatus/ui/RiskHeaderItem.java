/*
 * Group header row carrying the group's title, rank and detail count, plus an expanded flag that
 * the header holder flips on click.
 */
package com.solmetro.launcher.securitystatus.ui;

import com.solmetro.launcher.bis.model.SecurityStatus;

public class RiskHeaderItem extends RiskItem {
    private String title;
    /**
     * Detail count fixed at construction; RiskListManager uses it as the size of the row range it
     * reports as inserted or removed.
     */
    private int itemCount;
    private boolean expanded = true;

    public RiskHeaderItem(int groupId, String title, SecurityStatus severity, int count) {
        super(groupId, severity);
        this.title = title;
        this.itemCount = count;
    }

    @Override
    public int getType() {
        return RiskEntry.HEADER;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getItemCount() {
        return itemCount;
    }
}
