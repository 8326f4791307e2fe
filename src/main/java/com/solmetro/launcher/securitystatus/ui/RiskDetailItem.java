/*
 * One detail row under a group header; its text is used as the check id for
 * SecurityStatusResources.getMessageRes rather than shown as is.
 */
package com.solmetro.launcher.securitystatus.ui;

import com.solmetro.launcher.bis.model.SecurityStatus;

public class RiskDetailItem extends RiskItem {
    private String text;

    public RiskDetailItem(int groupId, String text, SecurityStatus severity) {
        super(groupId, severity);
        this.text = text;
    }

    @Override
    public int getType() {
        return RiskEntry.DETAIL;
    }

    public String getText() {
        return text;
    }
}
