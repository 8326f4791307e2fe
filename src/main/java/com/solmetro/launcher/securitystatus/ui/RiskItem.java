/*
 * Shared base for header and detail rows, holding the group id that ties details to their header
 * and the rank used for coloring.
 */
package com.solmetro.launcher.securitystatus.ui;

import com.solmetro.launcher.bis.model.SecurityStatus;

public abstract class RiskItem implements RiskEntry {

    private final int groupId;
    private SecurityStatus severity;

    public RiskItem(int groupId, SecurityStatus severity) {
        this.groupId = groupId;
        this.severity = severity;
    }

    public SecurityStatus getSeverity() {
        return severity;
    }

    public int getGroupId() {
        return groupId;
    }
}
