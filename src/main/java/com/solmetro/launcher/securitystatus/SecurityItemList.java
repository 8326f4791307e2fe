/*
 * Flattens a SecurityReport into the ordered rows the risk list shows. fromReport walks the
 * report's group ids. For each group that has details it adds one header row followed by one
 * detail row per detail. It then appends an update-time row, a report row only when the report
 * title is non-empty, and a settings row last. A null report yields a null list rather than an
 * empty one, and RiskAdapter.setReport turns that null into an empty list.
 */
package com.solmetro.launcher.securitystatus;

import android.text.TextUtils;

import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.securitystatus.ui.ReportItem;
import com.solmetro.launcher.securitystatus.ui.RiskDetailItem;
import com.solmetro.launcher.securitystatus.ui.RiskEntry;
import com.solmetro.launcher.securitystatus.ui.RiskHeaderItem;
import com.solmetro.launcher.securitystatus.ui.SettingsItem;
import com.solmetro.launcher.securitystatus.ui.UpdateTimeItem;

import java.util.LinkedList;
import java.util.List;

public class SecurityItemList {

    /**
     * Rows in display order; filled only by fromReport and handed out directly by getItems.
     */
    private List<RiskEntry> items = new LinkedList<>();

    public static SecurityItemList fromReport(SecurityReport report) {
        SecurityItemList list = null;
        if (report != null) {
            list = new SecurityItemList();
            for (Integer groupId : report.getIds()) {
                // A group without details gets no header either.
                if (report.getDetails(groupId).size() == 0) {
                    continue;
                }
                RiskHeaderItem header = new RiskHeaderItem(groupId,
                        report.getText(groupId),
                        report.getStatus(groupId),
                        report.getDetails(groupId).size());
                list.items.add(header);
                for (SecurityReport.Detail item : report.getDetails(groupId)) {
                    RiskDetailItem detailItem = new RiskDetailItem(groupId, item.getText(), item.getStatus());
                    list.items.add(detailItem);
                }
            }
            UpdateTimeItem updateTimeItem = new UpdateTimeItem(report.getDate());
            list.items.add(updateTimeItem);
            if (!TextUtils.isEmpty(report.getTitle())) {
                ReportItem reportItem = new ReportItem(report.getTitle());
                list.items.add(reportItem);
            }
            SettingsItem settingsItem = new SettingsItem();
            list.items.add(settingsItem);
        }
        return list;
    }

    public List<RiskEntry> getItems() {
        return items;
    }

}
